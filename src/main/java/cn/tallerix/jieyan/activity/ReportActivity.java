/*
 * Report screen with three buttons. One asks /report/result for the report images and, on success,
 * opens ReportGalleryActivity with the returned list. Another opens ReportGetActivity, and a third
 * closes the screen. Error codes are split: 100 shows the mapped message and logs out, -1 shows
 * the server message in a dialog whose confirm button uses ReportDismissListener, and any other
 * nonzero code returns without feedback.
 */
package cn.tallerix.jieyan.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.tallerix.jieyan.LogoutHelper;
import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.util.BleCodes;
import cn.tallerix.jieyan.util.JsonUtils;
import cn.tallerix.jieyan.infor.ResultReport;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReportActivity extends BaseActivity {
	
	private LogoutHelper sessionHelper=new LogoutHelper();
	private Intent intent;
	
	@Override
	public final void onResponse(final String resultString, final int type) {
		if (resultString == null) {
			showToast(R.string.net_error);
			return;
		}
		Gson gson = new Gson();
		// Only request type 101 is handled; responses of other types are ignored.
		if(101==type){
			ResultReport resultReport=gson.fromJson(resultString, ResultReport.class);
			if (resultReport.getCode() != 0) {
				if(resultReport.getCode()==100){
					showToast(BleCodes.codeToMessage(resultReport.getCode()));
					sessionHelper.logout(ReportActivity.this);
				}else if(resultReport.getCode()==-1){
					String message=resultReport.getMessage();
					AlertDialog.Builder builder=new AlertDialog.Builder(this);
					builder.setMessage(message);
					builder.setTitle("提示");
					builder.setPositiveButton("确定", new ReportDismissListener(ReportActivity.this));
					builder.create().show();
				}
				return;
			}else{
				intent=new Intent(this, ReportGalleryActivity.class);
				// putStringArrayListExtra takes an ArrayList, so the list from getImages is cast;
				// any other List implementation would throw ClassCastException.
				intent.putStringArrayListExtra("images", (ArrayList<String>)resultReport.getImages());
				startActivity(intent);
			}
			
		}
	}
	
	public void back(View v)
	{
		switch(v.getId())
		{
			case R.id.imageButton3:
				// The request body is built from an empty map.
				Map<String,Object> params=new HashMap<String,Object>();
				requestHelper.postJson("/report/result", JsonUtils.toJson(params), 101);
			break;
			
			case R.id.report_back:
				finish();
				break;
			// Last case of the switch, so falling off its end needs no break.
			case R.id.imageButton5:
				intent=new Intent(ReportActivity.this,ReportGetActivity.class);
				startActivity(intent);
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	@Override
	protected void onStart() {
		super.onStart();
	}


	@Override
	protected void onStop() {
		super.onStop();
	}
	
	
	
	

}
