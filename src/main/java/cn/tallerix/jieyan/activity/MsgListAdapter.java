/*
 * Adapter that renders MsgListActivity's messages list. Each entry is a map read by the keys date,
 * title and text. Row views are reused through a MsgViewHolder stored as the view's tag, and each
 * bound row gets a MsgItemClickListener for its position. Row count follows the list size. getItem
 * and getItemId return fixed null and 0, so callers must go through activity.messages.
 */
package cn.tallerix.jieyan.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.util.NetworkChecker;

public final class MsgListAdapter extends BaseAdapter {
		
		public MsgListAdapter(MsgListActivity a, Context c) {
			this.activity = a;
			inflater = LayoutInflater.from(c);
		}

		final MsgListActivity activity;
		private LayoutInflater inflater;

		public final int getCount() {
			return activity.messages.size();
		}

		public final Object getItem(int position) {
			return null;
		}

		public final long getItemId(int position) {
			return 0;
		}

		public final View getView(int position, View rawView, ViewGroup parent) {
			View view = null;
			MsgViewHolder holder;
			
			// A new row is inflated and its four child views are looked up once; recycled rows get
			// them back from the tag.
			if (rawView == null) {
				holder = new MsgViewHolder(activity);
				view = inflater.inflate(R.layout.msg_view, null);
				holder.dateView = (TextView) view.findViewById(R.id.msg_date);
				holder.titleView = (TextView) view.findViewById(R.id.msg_title);
				holder.contentView = (TextView) view
						.findViewById(R.id.msg_content);
				holder.container = (FrameLayout) view
						.findViewById(R.id.msg_container);
				view.setTag(holder);
			} else {
				view = rawView;
				holder = (MsgViewHolder) view.getTag();
			}
			// Fields and the click listener are set only when hasMessages is true; otherwise the
			// row is returned as inflated or as last bound.
			if(activity.hasMessages){
				// The stored date string is formatted by NetworkChecker.formatDate before display.
				holder.dateView.setText(NetworkChecker.formatDate(activity.messages
						.get(position).get("date")));
				holder.titleView.setText(activity.messages.get(position).get("title"));
				holder.contentView.setText(activity.messages.get(position).get("text"));
				holder.container
						.setOnClickListener(new MsgItemClickListener(this,position));
			}
			return view;
		}
	}
