/*
 * Lists the records stored for the current device and lets the user send a one-byte write command.
 * On start it loads the SaveNums rows whose mac equals the stored current MAC into the adapter's
 * backing list. It then registers TestDataObserver on that URI, including descendants, and
 * unregisters it on stop. The observer is built with this activity's TestDataHandler, so changes
 * reach the screen through that handler.
 */
package cn.tallerix.jieyan.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.tallerix.jieyan.ExampleApplication;
import cn.tallerix.jieyan.LogoutHelper;
import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.provider.SaveNumsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TestDataShowActivity extends BaseActivity {
	private ListView listView;
	private SimpleAdapter adapter;
	/**
	 * Backing list of the SimpleAdapter. It is cleared and refilled in place and never replaced,
	 * so the adapter always sees the same list object.
	 */
	private List<HashMap<String, String>> records=new ArrayList<HashMap<String,String>>();
	private TextView emptyText;
	
	private TestDataObserver observer;
	private LogoutHelper sessionHelper=new LogoutHelper();

	@Override
	public final void onResponse(final String resultString, final int type) {
		
	}
	
	Handler handler = new TestDataHandler(TestDataShowActivity.this);

	protected final void loadRecords(){
		String mac=ExampleApplication.getInstance().getConfigParam("currentmac");
		// With no current MAC nothing is queried and the rows already shown stay.
		if(!TextUtils.isEmpty(mac)){
			records.clear();
			Cursor cursor=getContentResolver().query(SaveNumsContract.CONTENT_URI, null, "mac=?", new String[]{mac}, null);
			// Rows are numbered from 1 in cursor order, so the third row gets times "3".
			int index=1;
			while(cursor.moveToNext()){
				long lastTime=cursor.getLong(cursor.getColumnIndex("lasttime"));
				Time time=new Time();
				// lasttime is taken as epoch milliseconds, and format2445 renders it in the
				// compact date-time form of RFC 2445.
				time.set(lastTime);
				HashMap<String, String> map=new HashMap<String, String>();
				map.put("times", Integer.toString(index));
				map.put("content", time.format2445());
				records.add(map);
				index++;
			}
			cursor.close();
			// Called after the list is rebuilt so the ListView redraws with the new rows.
			adapter.notifyDataSetChanged();
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_data);
		// The handler exists from field initialization, so it is ready here; the observer must
		// exist before onStart registers it.
		observer=new TestDataObserver(TestDataShowActivity.this, handler);
		emptyText=(TextView)findViewById(R.id.empty);
		listView=(ListView)findViewById(R.id.device_data);
		adapter=new SimpleAdapter(this,
				records, R.layout.device_item,
				new String[] {"times", "content" },
				new int[] { R.id.list_name, R.id.empty });
		listView.setAdapter(adapter);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Loading before registering makes the list current at start, and changes made while the
		// screen was stopped are picked up by this reload.
		loadRecords();
		Uri u=SaveNumsContract.CONTENT_URI;
		getContentResolver().registerContentObserver(u, true, observer);
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		// Matches the registration in onStart, so no change notifications arrive while the screen
		// is stopped.
		getContentResolver().unregisterContentObserver(observer);
	}

	public void viewClick(View view){
		if (view.getId() == R.id.button1) {
			finish();
		}else if(view.getId()==R.id.button_write){
			// The write is refused unless the application reports a bound device.
			if(!ExampleApplication.getInstance().isBind()){
				showToast("请先绑定设备");
				return;
			}
			Intent intent=new Intent("cn.tallerix.jieyan.writedata");
			// A single command byte goes out as the "data" extra of the writedata broadcast.
			byte[] data={(byte)0xA1};
			intent.putExtra("data", data);
			sendBroadcast(intent);
		}
	}
}
