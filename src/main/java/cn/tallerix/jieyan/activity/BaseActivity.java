/*
 * Base for the app's screens. Each subclass gets an HttpRequester that reports back to this
 * activity as its result callback, a local receiver for the exit broadcast, push start-up, and
 * MobclickAgent page tracking. Results reach onResult, which forwards them to onResponse for
 * subclasses to override. The requester and the receiver are created in onCreate and released in
 * onDestroy, so these two lifecycle methods must keep them paired.
 */
package cn.tallerix.jieyan.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import cn.tallerix.jieyan.request.HttpRequester;
import cn.tallerix.jieyan.request.ResultCallback;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public abstract class BaseActivity extends FragmentActivity implements ResultCallback
{
  protected HttpRequester requestHelper;

  /**
   * Every request result is forwarded to onResponse, which does nothing by default, so subclasses
   * only need to override onResponse.
   */
  public void onResult(String result, int response) { onResponse(result, response); }
  public void onResponse(String result, int response) {}
  protected final void showToast(int id) { showToast(getResources().getString(id)); }
  protected final void showToast(String text) { Toast.makeText(this, text, Toast.LENGTH_SHORT).show(); }
  /**
   * Built when the field is initialised, so it already exists before onCreate registers it, and it
   * is the same instance that onDestroy unregisters.
   */
  private BroadcastReceiver exitReceiver = new CloseReceiver(this);

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.requestHelper = new HttpRequester(this);
    // Registered with the application context's LocalBroadcastManager, so only in-process
    // broadcasts with this action reach it.
    LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.exitReceiver, new IntentFilter("cn.tallerix.jieyan.exit"));
    PushAgent.getInstance(this).onAppStart();
  }

  protected void onDestroy()
  {
    super.onDestroy();
    this.requestHelper.close();
    LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(this.exitReceiver);
  }

  protected void onPause()
  {
    super.onPause();
    MobclickAgent.onPageEnd(getLocalClassName());
    MobclickAgent.onPause(this);
  }

  protected void onResume()
  {
    super.onResume();
    MobclickAgent.onPageStart(getLocalClassName());
    MobclickAgent.onResume(this);
  }

  protected void onStart()
  {
    super.onStart();
  }

  protected void onStop()
  {
    super.onStop();
  }
}
