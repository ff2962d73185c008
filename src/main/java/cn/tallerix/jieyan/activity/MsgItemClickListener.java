/*
 * Click listener for one message row; position is fixed when the row is bound. On click, it reads
 * the date, title and text at that position from the activity's messages list and passes them to
 * MsgContActivity as extras with the same names.
 */
package cn.tallerix.jieyan.activity;

import android.content.Intent;
import android.view.View;

final class MsgItemClickListener implements View.OnClickListener {
			final MsgListAdapter adapter;
			private final int position;

			MsgItemClickListener(MsgListAdapter a,int position) {
				this.adapter = a;
				this.position = position;
			}

			public final void onClick(View v) {
				Intent intent = new Intent(this.adapter.activity,
						MsgContActivity.class);
				intent.putExtra("date", this.adapter.activity.messages.get(position).get("date"));
				intent.putExtra("title", this.adapter.activity.messages.get(position).get("title"));
				intent.putExtra("text", this.adapter.activity.messages.get(position).get("text"));
				this.adapter.activity.startActivity(intent);
			}
		}
