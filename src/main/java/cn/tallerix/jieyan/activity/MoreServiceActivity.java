/*
 * Collects a code, contact, province, city and address, checks that none is empty and posts them
 * as JSON to /lighter/increase with action id 0 through the inherited request helper. onResponse
 * then reports the outcome by the code in the reply: success, code 100 which also logs the user
 * out, -1 as a failed login, or a message looked up from any other code.
 */
package cn.tallerix.jieyan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.tallerix.jieyan.LogoutHelper;
import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.infor.ResultCode2;
import cn.tallerix.jieyan.util.BleCodes;
import cn.tallerix.jieyan.util.JsonUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class MoreServiceActivity extends BaseActivity{

	private EditText codeField;
	private EditText contactField;
	private EditText provinceField;
	private EditText cityField;
	private EditText addressField;
	
	@Override
	public final void onResponse(String responseText, int actionId) {

		if(responseText == null){
			  showToast(R.string.net_error);
				return;
		}
		
		// 0 is the action id used by the request in viewClick; replies for other ids are ignored.
		if( 0 == actionId){
			Gson gson=new Gson();
			
			ResultCode2 code = gson.fromJson(responseText, ResultCode2.class);

			if(code.getCode() != 0){
			  // Code 100 shows its mapped message and then ends the session through LogoutHelper.
			  if(code.getCode() == 100){
          showToast(BleCodes.codeToMessage(code.getCode()));
          sessionManager.logout(this);
          return;
        }

        if(code.getCode() ==-1){
          showToast(R.string.login_failed);
				}
				else{
          showToast(BleCodes.codeToMessage(code.getCode()));
				}
				return;
			}else {
				
				showToast("申请提交成功");
			}
		}
	}

  /**
   * Initialized when the activity is constructed, so it exists before any response arrives even
   * though it is declared after onResponse.
   */
  private LogoutHelper sessionManager = new LogoutHelper();


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_service);
				
		codeField = (EditText)findViewById(R.id.tag_code);
		contactField = (EditText)findViewById(R.id.contact);
		provinceField = (EditText)findViewById(R.id.province);
		cityField = (EditText)findViewById(R.id.city);
		addressField = (EditText)findViewById(R.id.address);
		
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

	public void viewClick(View view){

		if(view.getId() == R.id.back){
			this.finish();
		}else if(view.getId() == R.id.submit){
			String code = codeField.getText().toString().trim();
			String contact =contactField.getText().toString().trim();
			String province =provinceField.getText().toString().trim();
			String city =cityField.getText().toString().trim();
			String address =addressField.getText().toString().trim();
			
			
			// Fields are checked in the order code, contact, province, city, address, and only the
			// first empty one is reported.
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(MoreServiceActivity.this, R.string.input_tag_code, Toast.LENGTH_SHORT).show();
	    	    return;
	    	}
	    	else if (TextUtils.isEmpty(contact)) {
	    		Toast.makeText(MoreServiceActivity.this, R.string.input_contact, Toast.LENGTH_SHORT).show();
	    	    return;
	    	}
	    	else if (TextUtils.isEmpty(province)) {
	    		Toast.makeText(MoreServiceActivity.this, R.string.input_province, Toast.LENGTH_SHORT).show();
	    	    return;
	    	}else if (TextUtils.isEmpty(city)) {
	    		Toast.makeText(MoreServiceActivity.this, R.string.input_city, Toast.LENGTH_SHORT).show();
	    	    return;
	    	}else if (TextUtils.isEmpty(address)) {
	    		Toast.makeText(MoreServiceActivity.this, R.string.input_address, Toast.LENGTH_SHORT).show();
	    	    return;
	    	}

	    	// Reached only when all five fields are non-empty after trimming.
	    	Map<String,Object> params=new HashMap<String,Object>();
	    	 
	    	params.put("code", code);
	    	params.put("contact", contact);
  			params.put("city", city);  
	    	params.put("province", province);
	    	params.put("address", address);
  					
     		requestHelper.postJson("/lighter/increase", JsonUtils.toJson(params), 0);
		}		
	}
}
