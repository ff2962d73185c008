/*
 * View holder for one message row, caching its date, title, content and container views.
 */
package cn.tallerix.jieyan.activity;

import android.widget.FrameLayout;
import android.widget.TextView;

public final class MsgViewHolder {
		public MsgViewHolder(MsgListActivity a) {
			this.activity = a;
		}

		final MsgListActivity activity;
		public TextView contentView;
		public FrameLayout container;
		public TextView dateView;
		public TextView titleView;
	}
