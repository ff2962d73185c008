/*
 * Lists stored messages from the message provider, with the highest ids first, and registers a
 * MsgListObserver tied to updateHandler on the provider URI. loadMessages reads each row's title,
 * text and date into maps held in messages and attaches a fresh MsgListAdapter. The clear button
 * asks for confirmation only when messages were found. Opening the screen also clears the
 * application's new-message flag.
 */
package cn.tallerix.jieyan.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.tallerix.jieyan.ExampleApplication;
import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.provider.MessageContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgListActivity extends BaseActivity{
	
	private ListView listView;
	private LinearLayout clearArea;
	private MsgListObserver messageObserver;
	List<Map<String, String>> messages;
	Cursor cursor;

	@SuppressLint("HandlerLeak")
	Handler updateHandler = new MsgListHandler(this);
	/**
	 * Set true by loadMessages when a row is read; viewClick uses it to decide whether clearing is
	 * offered.
	 */
	Boolean hasMessages =false;
	@Override

	public final void onResponse(String responseText, int actionId) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_list);

		clearArea = (LinearLayout) findViewById(R.id.clearAll);
		listView =(ListView) findViewById(R.id.msglist);
		messageObserver = new MsgListObserver(this, updateHandler);
		Uri uri =MessageContract.CONTENT_URI;
		// Passing true also matches descendant URIs of the message provider; unregistered in
		// onDestroy.
		getContentResolver().registerContentObserver(uri, true, messageObserver);
		loadMessages();
		ExampleApplication.getInstance().setMsgIn(false);
	}
	
	final void loadMessages(){
		// Re-enables the clear area, which viewClick disables when there was nothing to clear.
		clearArea.setClickable(true);
		// Sorted by _id descending, so rows with higher ids are listed first.
		cursor = getContentResolver().query(MessageContract.CONTENT_URI, null, null, null, "_id DESC");
		Cursor cursor= this.cursor;
		List<Map<String, String>> messages = new ArrayList<Map<String, String>>();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				hasMessages =true;
				Map<String, String> item = new HashMap<String, String>();
				item.put("title", cursor.getString(cursor.getColumnIndex("title")));
				item.put("text", cursor.getString(cursor.getColumnIndex("text")));
				item.put("date", cursor.getString(cursor.getColumnIndex("date")));
				messages.add(item);
			}
			// Closed after reading, so only the copied maps are used afterwards.
			cursor.close();
		}

		// Assigned before the adapter is built and attached to the list.
		this.messages = messages;
		MsgListAdapter adapter = new MsgListAdapter(this, MsgListActivity.this);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onDestroy() {
		getContentResolver().unregisterContentObserver(messageObserver);
		super.onDestroy();
	}


	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void viewClick(View view){
	switch (view.getId()) {
	case R.id.back:
			this.finish();
			break;
	case R.id.clearAll:
			// With no messages a toast is shown and the clear area stops responding until the next
			// load.
			if (hasMessages == false) {
				showToast("无可清空的消息");
				clearArea.setClickable(false);
			} else {
				new AlertDialog.Builder(MsgListActivity.this).setTitle("提示")
				.setMessage("真的要清空所有消息和通知吗？")
		         .setPositiveButton("是",new ClearMsgDialogListener(MsgListActivity.this))
		         .setNegativeButton("否",new MsgListDismissListener(MsgListActivity.this)).setCancelable(false).show();
			}
			break;
		default:
			break;
		}

	
	}

}
