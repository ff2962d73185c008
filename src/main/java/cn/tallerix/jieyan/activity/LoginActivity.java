/*
 * Shows the login form, sends the entered user name with a signature to the /auth endpoint through
 * the inherited helper, and handles the reply in onResult. The loginReady flag gates the login
 * button. It is cleared just before a request and set again on each outcome (no network, empty
 * field, null reply, rejected code, success, code 102) and in onResume, so extra taps while a
 * request is pending are ignored. A successful reply stores the token and user flags in the
 * application object, saves the user and moves on to TransitionActivity.
 */
package cn.tallerix.jieyan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import cn.tallerix.jieyan.ExampleApplication;
import cn.tallerix.jieyan.R;
import cn.tallerix.jieyan.infor.ResultCode2;
import cn.tallerix.jieyan.util.AppUtils;
import cn.tallerix.jieyan.util.JsonUtils;
import cn.tallerix.jieyan.util.Md5Util;
import cn.tallerix.jieyan.util.NetworkChecker;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity2 implements OnClickListener {

  // UI references.
  private EditText userNameField;
  EditText passwordField;

  private String userName;
  private String password;
  private boolean loggedIn = false;
  /**
   * Set in onCreate, including when the activity finishes at once because a user is already logged
   * in.
   */
  private static LoginActivity instance;
  /**
   * Time of the last back press that showed the exit hint; starting at 0 means the first press
   * always shows it.
   */
  private long lastBackTime = 0;
  /**
   * 1 when register opened the registration screen, 2 when it opened find-password.
   */
  public int requestCode;

  public static LoginActivity getInstance() {
    return instance;
  }

  @Override
  public final void onResult(String resultContent, int responseCode) {

    // A null body is treated as a network failure, and loginReady is restored so the user can try
    // again.
    if(resultContent == null){
          showToast(R.string.net_error);
        loginReady =true;
      return;
    }

    // 101 is the action id getLogin passes to postJson; 102 only re-enables the button.
    if(   101 == responseCode){
      Gson gson=new Gson();
      ResultCode2 code = gson.fromJson(resultContent, ResultCode2.class);
      // Any non-zero code is a rejected login.
      if(code.getCode() != 0){
        showToast(R.string.login_failed);
        loginReady =true;
        return;
      }
      // The token, expiry, user id and the two user status flags are copied into the shared
      // application object before the next screen starts.
      ExampleApplication.getInstance().setToken(code.getToken());
      ExampleApplication.getInstance().setExpiresIn(code.getExpiresIn());
      ExampleApplication.getInstance().setUserId(code.getUser().getUserId());
      ExampleApplication.getInstance().setScanning(code.getUser().isTobaccoStatus());
      ExampleApplication.getInstance().setBind(code.getUser().isLighterStatus());

      AppUtils.saveUser(this, code.getUser());

      Intent intent = new Intent(LoginActivity.this,
              TransitionActivity.class);
      intent.putExtra("user", code.getUser());
      startActivity(intent);

      loginReady =true;
      // Finishing removes the login screen from the back stack.
      finish();
    }else if(responseCode == 102) {
      loginReady =true;
    }
  }

  private boolean loginReady = false;

  /**
   * Validates the login form and, if the fields are filled in, sends the login request.
   */
  public void getLogin(View mView) {

    // Checked before reading the fields, so no request is built while offline.
    if( ! NetworkChecker.isNetworkAvailable(this)){
        Toast.makeText(LoginActivity.this,R.string.network_unavaliable, Toast.LENGTH_SHORT).show();
       loginReady = true;
       return;
    }

    // Store values at the time of the login attempt.
    userName = userNameField.getText().toString().trim();
    password = passwordField.getText().toString().trim();

    if (TextUtils.isEmpty(userName)) {
      Toast.makeText(LoginActivity.this, R.string.no_phone, Toast.LENGTH_SHORT).show();
      loginReady = true;
      return;
    } else if (TextUtils.isEmpty(password)) {
      Toast.makeText(LoginActivity.this, R.string.no_password, Toast.LENGTH_SHORT).show();
      loginReady = true;
      return;
    } else {
      // Cleared before sending so onClick ignores further taps until onResult sets it again.
      this.loginReady = false;
      // Only the MD5 of the password is kept and used as the signing key; the password itself is
      // not put in the request body.
      String md5pwd = Md5Util.md5(password);
      ExampleApplication.getInstance().setUserPwd(md5pwd);

      Map<String,Object> params = new HashMap<String, Object>();
      params.put("grantType", "request_token");
      params.put("os", "android");
      params.put("timestamp", System.currentTimeMillis());
      params.put("userName", userName);
      // The signature is computed while params holds only grantType, os, timestamp and userName,
      // so sign must be added last.
      params.put("sign", AppUtils.sign(params, md5pwd));

      helper.postJson("/auth", JsonUtils.toJson(params),101);
    }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent result) {
    super.onActivityResult(requestCode, resultCode, result);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.register:
        register(null);
        break;
      case R.id.findPwd:
        // Any non-null view makes register open the find-password screen, while null opens
        // registration.
        register(new View(this));
        break;
      case R.id.login:
        // Skipped while a request is in flight.
        if(loginReady)
        getLogin(null);
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    instance = this;

    // A logged-in user skips the form entirely; returning before setContentView leaves the field
    // references null.
    if (ExampleApplication.getInstance().isLoggedIn()) {
      loggedIn = true;
      startActivity(new Intent(LoginActivity.this, TransitionActivity.class));
      finish();
      return;
    }

    setContentView(R.layout.activity_login);

    // Find fields
    userNameField = (EditText)findViewById(R.id.userName);
    passwordField = (EditText)findViewById(R.id.password);

    findViewById(R.id.register).setOnClickListener(this);
    findViewById(R.id.findPwd).setOnClickListener(this);
    findViewById(R.id.login).setOnClickListener(this);
    userNameField.addTextChangedListener(new ClearTextWatcher(LoginActivity.this));

    // Prefill fields
    if (ExampleApplication.getInstance().getUserNickname() != null)
      userNameField.setText(ExampleApplication.getInstance().getUserNickname());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
      // Example: lastBackTime 10000, press at 11500 gives 1500, not over 2000, so the exit
      // broadcast is sent; a press at 13000 would show the hint again and reset the time.
      if (System.currentTimeMillis() - lastBackTime > 2000) {
        Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
        lastBackTime = System.currentTimeMillis();
      } else {
        LocalBroadcastManager bm = LocalBroadcastManager.getInstance(getApplicationContext());
        Intent intent = new Intent("cn.tallerix.jieyan.exit");
        bm.sendBroadcast(intent);
      }

      // Returning false without calling super keeps the back key from closing this screen
      // directly.
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onResume() {
    // Re-enables login whenever the screen comes back, such as after returning from register or
    // find-password.
    this.loginReady = true;
    super.onResume();
    if (loggedIn == true){

    }
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  public void register(View view) {

    Intent intent;
    if (view != null){
      intent = new Intent(LoginActivity.this, FindPwdActivity.class);
      intent.putExtra("title", "找回密码");
      this.requestCode = 2;
    }else{
      intent = new Intent(LoginActivity.this, RegisterActivity.class);
      intent.putExtra("title", "注册");
      this.requestCode = 1;
    }
    startActivityForResult(intent, this.requestCode );
  }
}
