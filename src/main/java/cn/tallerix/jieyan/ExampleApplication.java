/*
 * Holds the process-wide application object: on creation it registers itself for activity
 * lifecycle callbacks, enables the push agent and installs the message and click handlers, which
 * call back into it. It tracks the last started activity so that incoming notifications can show a
 * dialog over it, or fall back to a broadcast when there is none. Most other methods are thin
 * wrappers over two private preference files: "config" holds login and device state, and
 * "configparams" holds sync counters, message flags and free-form parameters. The rest send action
 * broadcasts that other components of the app react to.
 */
package cn.tallerix.jieyan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;

import cn.tallerix.jieyan.infor.BluetoothDeviceVo;
import cn.tallerix.jieyan.provider.MessageContract;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * SimpleDateFormat is built without an explicit locale in isAsyncToday, and this annotation
 * silences the lint warning about that.
 */
@SuppressLint("SimpleDateFormat")
public class ExampleApplication extends Application implements Application.ActivityLifecycleCallbacks{

	/**
	 * Assigned in onCreate; getInstance returns null until the application has been created.
	 */
	static ExampleApplication instance;
	public static long syncInterval = 0;
	public static Boolean debugMode = false;
	public static Boolean foreground = false;
	public static ExampleApplication getInstance() {
        return instance;
    }
    public static void setForeground(Boolean foreground) {
		ExampleApplication.foreground = foreground;
	}
    /**
     * Last activity seen in onActivityStarted, reset to null once that same activity stops;
     * handleNotification uses it both as the dialog context and as its foreground test.
     */
    Activity currentActivity;
	/**
	 * Finds the running process whose name equals the package name and reports whether its
	 * importance is exactly IMPORTANCE_FOREGROUND; any other importance, or no matching process,
	 * gives false.
	 */
	public static boolean isAppInForeground(Context context) {
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		String packageName = context.getPackageName();
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName)) {
				String log = "" + appProcess.importance;
				return appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
	
	public static Boolean getForeground() {
		return foreground;
	}
	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {
	}
	@Override
	public void onActivityDestroyed(Activity activity) {
	}
	@Override
	public void onActivityPaused(Activity activity) {
	}
	@Override
	public void onActivityResumed(Activity activity) {
	}
	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
	}
	@Override
	public void onActivityStarted(Activity activity) {
		currentActivity = activity;
		String log = "onActivityStarted name: " + activity.getLocalClassName();
		
	}
	@Override
	public void onActivityStopped(Activity activity) {
		// Compared by identity because, when switching screens, the new activity is started before
		// the old one stops; clearing unconditionally would drop the activity just recorded.
		if (currentActivity == activity) {
			currentActivity = null;
		}
	}
	private PushAgent pushAgent;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that the handlers created below, and any caller of getInstance, see this
		// object.
		instance = this;
		// Registering this object makes onActivityStarted and onActivityStopped keep
		// currentActivity up to date.
		this.registerActivityLifecycleCallbacks(this);
		pushAgent = PushAgent.getInstance(this);
        // 开启推送并设置注册的回调处理
        pushAgent.enable();
        String log = "device_token: " + pushAgent.getRegistrationId();
        // Both handlers keep this application and call its handleNotification, saveMessage and
        // showMessageAlert methods.
        PushMessageHandler pushMessageHandler = new PushMessageHandler(this);
		pushAgent.setMessageHandler(pushMessageHandler);
		PushClickHandler clickHandler = new PushClickHandler(this);
		pushAgent.setNotificationClickHandler(clickHandler);
	    
	}
	
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		// Tells listening components to close their connection when the application terminates.
		Intent i = new Intent("cn.tallerix.jieyan.actioncloseconnect");
		sendBroadcast(i);
	}
	
    /**
     * EXPIRES_IN_KEY, ISSAOYAN, TOKEN, USERID, USERNICKNAME, USERPWD, SMOKEDATA, SMOKELIST,
     * IS_BIND, SMOKEGET and UPDATE_TIME are stored in "config"; the remaining keys are stored in
     * "configparams", which clearConfig leaves untouched.
     */
    private static final String EXPIRES_IN_KEY = "expiresIn";
    
    private static final String ASYNC_NUM = "asyncnum";
    private static final String ASYNC_TIME = "asynctime";
    private static final String IS_MSG_IN = "ismsgin";
    private static final String ASYNC_RECORDS = "asyncrecords";
    private static final String USE_DAYS = "usedays";
    private static final String LAST_TIME = "lasttime";
    
    private static final String ISSAOYAN = "issaoyan";
    private static final String TOKEN = "token";
    private static final String USERID = "userid";
    private static final String USERNICKNAME = "usernickname";
    private static final String USERPWD = "userpwd";
    private static final String SMOKEDATA = "smokedata";
    private static final String SMOKELIST = "smokelist";
    private static final String IS_BIND = "isbind";
    private static final String SMOKEGET = "smokeget";
    private static final String UPDATE_TIME = "update";
	private static final String CN_TALLERIX_JIEYAN_KLEDGE = "cn.tallerix.jieyan.knowledge";
	
	
	
	/**
	 * commit() writes synchronously on the calling thread and its success result is ignored; every
	 * setter below follows the same pattern.
	 */
	public final void setToken(String token) {
        SharedPreferences prefs = getSharedPreferences("config",
                Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putString(TOKEN, token);
        edit.commit();
    }
	public final void setSmokeData(String msg) {
        SharedPreferences prefs = getSharedPreferences("config",
                Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putString(SMOKEDATA, msg);
        edit.commit();
    }
	public final void setSmokeGet(String msg) {
        SharedPreferences prefs = getSharedPreferences("config",
                Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putString(SMOKEGET, msg);
        edit.commit();
    }
	public final void setSmokeList(String smokes) {
        SharedPreferences prefs = getSharedPreferences("config",
                Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putString(SMOKELIST, smokes);
        edit.commit();
    }
	public final void setScanning(Boolean is) {
        SharedPreferences prefs = getSharedPreferences("config",
                Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putBoolean(ISSAOYAN, is);
        edit.commit();
    }
	public final void setBind(Boolean is) {
        SharedPreferences prefs = getSharedPreferences("config",
                Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putBoolean(IS_BIND, is);
        edit.commit();
    }
	/**
	 * Free-form keys share "configparams" with the fixed keys, so passing a key such as "asyncnum"
	 * or "ismsgin" overwrites that value.
	 */
	public final void setConfigParam(String key, String value) {
		SharedPreferences prefs = getSharedPreferences("configparams",
                Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putString(key, value);
        edit.commit();
    }
	public final void setMsgIn(boolean b) {
		SharedPreferences prefs = getSharedPreferences("configparams",
                Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putBoolean(IS_MSG_IN, b);
        edit.commit();
    }
	/**
	 * Stored as a decimal string; getAsyncNum parses it back with Integer.valueOf.
	 */
	public final void setAsyncNum(int value) {
		SharedPreferences prefs = getSharedPreferences("configparams",
                Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putString(ASYNC_NUM, String.valueOf(value));
        edit.commit();
    }
	public final void setUserPwd(String pwd) {
		SharedPreferences prefs = getSharedPreferences("config",
                Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putString(USERPWD, pwd);
        edit.commit();
    }
	public final void setUserId(int id) {
		SharedPreferences prefs = getSharedPreferences("config",
                Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putInt(USERID, id);
        edit.commit();
    }
	public final void setUpdateTime(long time) {
		SharedPreferences prefs = getSharedPreferences("config",
                Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putLong(UPDATE_TIME, time);
        edit.commit();
    }
	/**
	 * Returns 0 when no update time has been stored or after clearConfig.
	 */
	public final long getUpdateTime() {
    	SharedPreferences prefs = getSharedPreferences("config",
                Context.MODE_PRIVATE);
    	return prefs.getLong(UPDATE_TIME, 0);
    }
	public final void setKnowledge(String value) {
		SharedPreferences prefs = getSharedPreferences("configparams", Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putString(CN_TALLERIX_JIEYAN_KLEDGE, value);
        edit.commit();
    }
	
	public final void setAsyncRecords(String msg) {
	        SharedPreferences prefs = getSharedPreferences("configparams",
	                Context.MODE_PRIVATE);
	        Editor edit = prefs.edit();
	        edit.putString(ASYNC_RECORDS, msg);
	        edit.commit();
	}
	public final void setUseDays(String days) {
		SharedPreferences prefs = getSharedPreferences("configparams",
                Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putString(USE_DAYS, days);
        edit.commit();
	}
	public final void setLastTime(String time) {
		SharedPreferences prefs = getSharedPreferences("configparams",
                Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putString(LAST_TIME, time);
        edit.commit();
	}
	

	/**
	 * Wipes only "config", so the token, user id and bind state are lost, while "configparams"
	 * values such as the sync count, knowledge text and last time survive.
	 */
	public final void clearConfig() {
		SharedPreferences prefs = getSharedPreferences("config",
                Context.MODE_PRIVATE);
		Editor edit = prefs.edit();
        edit.clear();
        edit.commit();
	}

	
	/**
	 * isLoggedIn compares this value with System.currentTimeMillis(), so callers must store an
	 * absolute epoch-millisecond deadline, not a duration.
	 */
	public final void setExpiresIn(long value) {
        SharedPreferences prefs = getSharedPreferences("config",
                Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putLong(EXPIRES_IN_KEY, value);
        edit.commit();
    }
	

	
	
    /**
     * The literal key "device_token" is shared with hasDeviceToken.
     */
    public final void setDeviceTokenSet() {
    	SharedPreferences prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putBoolean("device_token", true);
        edit.commit();
    }
	
	
	public final boolean hasDeviceToken() {
		SharedPreferences prefs = getSharedPreferences("config",
                Context.MODE_PRIVATE);
		boolean flag = prefs.getBoolean("device_token", false);
        return flag;
    }
	
	/**
	 * Needs both a non-empty token and a future deadline: with a stored expiry of 1,700 and a
	 * current time of 1,699 it returns true, while a missing expiry reads as 0 and counts as
	 * logged out.
	 */
	public final boolean isLoggedIn() {
		if(!TextUtils.isEmpty(getToken())){
			SharedPreferences prefs = getSharedPreferences("config",
	                Context.MODE_PRIVATE);
	        long storedExpires  = prefs.getLong(EXPIRES_IN_KEY, 0);
	        if (storedExpires!=0 && System.currentTimeMillis() < storedExpires) {
	            return true;
	        }
		}
		return false;
    }
	/**
	 * Null when no token has ever been set, or after clearConfig.
	 */
	public final String getToken(){
    	SharedPreferences prefs = getSharedPreferences("config",
                Context.MODE_PRIVATE);
    	String token = prefs.getString(TOKEN, null);
    	return token;
    }
	public final int getUserId() {
    	SharedPreferences prefs = getSharedPreferences("config",
                Context.MODE_PRIVATE);
    	return prefs.getInt(USERID, 0);
    }
	public final String getSmokeData() {
    	SharedPreferences prefs = getSharedPreferences("config",
                Context.MODE_PRIVATE);
    	return prefs.getString(SMOKEDATA, null);
    }
	public final String getSmokeList() {
    	SharedPreferences prefs = getSharedPreferences("config",
                Context.MODE_PRIVATE);
    	String s = prefs.getString(SMOKELIST, null);
    	return s;
    }
	
	public final Boolean getScanning() {
    	SharedPreferences prefs = getSharedPreferences("config",
                Context.MODE_PRIVATE);
    	return prefs.getBoolean(ISSAOYAN, false);
	}
	public final String getUserNickname() {
    	SharedPreferences prefs = getSharedPreferences("config",
                Context.MODE_PRIVATE);
    	return prefs.getString(USERNICKNAME, null);
    }
	
	public final String getConfigParam(String key) {
    	SharedPreferences prefs = getSharedPreferences("configparams",
                Context.MODE_PRIVATE);
    	return prefs.getString(key, null);
    }
	
	 public final String getKnowledge() {
		SharedPreferences prefs = getSharedPreferences("configparams",
	            Context.MODE_PRIVATE);
		return prefs.getString(CN_TALLERIX_JIEYAN_KLEDGE, null);
	}
	 public final boolean isMsgIn() {
		SharedPreferences prefs = getSharedPreferences("configparams",
	            Context.MODE_PRIVATE);
		return prefs.getBoolean(IS_MSG_IN, false);
	}
	 public final String getLastTime() {
		SharedPreferences prefs = getSharedPreferences("configparams",
	            Context.MODE_PRIVATE);
		// Defaults to "00:00" when no time has been stored.
		return prefs.getString(LAST_TIME, "00:00");
	}
    /**
     * Stores the message with its receive time as "date", then broadcasts so that message views
     * can refresh; unlike handleNotification, it neither sets the unread flag nor shows an alert.
     */
    public final void saveMessage(Context context, UMessage msg) {
    	ContentValues values = new ContentValues();
    	values.put("title", msg.title);
    	values.put("ticker", msg.ticker);
    	values.put("text", msg.text);
    	values.put("custom", msg.custom);
    	values.put("date", System.currentTimeMillis());
    	context.getContentResolver().insert(MessageContract.CONTENT_URI, values);
    	Intent intent = new Intent();
    	intent.setAction("cn.tallerix.jieyan.custommsg");
    	sendBroadcast(intent);
    }
	
    /** 显示弹窗 */
   	public final void showMessageAlert(Context context, final UMessage msg, Boolean isForeground) {
   		// Only messages whose after_open is "go_app" and whose custom field is "message_alert"
   		// produce an alert; all others are ignored here.
   		if (msg.after_open.equals("go_app") && msg.custom.equals("message_alert")) {

   			// The dialog needs an Activity context; handleNotification guarantees one by passing
   			// currentActivity != null as the flag. Otherwise the title and text travel in a
   			// msgalert broadcast for a receiver to display.
   			if (isForeground) {
   				new AlertDialog.Builder(context).setTitle(msg.title)
   						.setMessage(msg.text)
   						.setPositiveButton("确定", null).show();
   			} else {
   				Intent intent = new Intent();
   				intent.putExtra("title", msg.title);
   				intent.putExtra("text", msg.text);
   				intent.setAction("cn.tallerix.jieyan.msgalert");
   				sendBroadcast(intent);
   			}
   		}
   	}
   	public final void stopFind() {
   		Intent intent = new Intent();
		intent.setAction("cn.tallerix.jieyan.actionstopfind");
		sendBroadcast(intent);
	}
   	
	public final String getUseDays() {
		SharedPreferences prefs = getSharedPreferences("configparams",
                Context.MODE_PRIVATE);
		return prefs.getString(USE_DAYS, null);
	}
	public final String getAsyncRecords() {
		SharedPreferences prefs = getSharedPreferences("configparams",
                Context.MODE_PRIVATE);
		return prefs.getString(ASYNC_RECORDS, null);
	}
	public final void findDevice() {
		Intent intent = new Intent();
		intent.setAction("cn.tallerix.jieyan.actionfinddevice");
		// isstick is always false when the search starts from here.
		intent.putExtra("isstick", false);
		sendBroadcast(intent);
	}
   	
	public final void broadcastBindDevice(BluetoothDeviceVo device) {
		Intent intent = new Intent("cn.tallerix.jieyan.binddevice");
		intent.putExtra("device", device);
		sendBroadcast(intent);
	}
   		
	/**
	 * Records the current time in epoch milliseconds, which isAsyncToday reads back.
	 */
	public final void updateAsyncTime(){
		long update = Calendar.getInstance().getTimeInMillis();
		SharedPreferences prefs = getSharedPreferences("configparams",
                Context.MODE_PRIVATE);
        Editor edit = prefs.edit();
        edit.putLong(ASYNC_TIME, update);
        edit.commit();
	}
	
	/**
	 * Compares calendar dates, not 24-hour windows: a sync stored at 23:59 and a check at 00:01
	 * the next day give different yyyy-MM-dd strings, so the result is false. Both dates use the
	 * device's default time zone.
	 */
	public final boolean isAsyncToday() {
		SharedPreferences prefs = getSharedPreferences("configparams",
	            Context.MODE_PRIVATE);
		long time = prefs.getLong(ASYNC_TIME, 0);
		Calendar now = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String asyncTime = sdf.format(time);
		String currTime = sdf.format(now.getTimeInMillis());
		String log = asyncTime + " " + currTime;
		return asyncTime.equals(currTime);
		
	}
	
	/**
	 * The count is treated as reset each day without rewriting storage: if the last
	 * updateAsyncTime ran yesterday, a stored "5" still reads as 0.
	 */
	public final int getAsyncNum() {
		SharedPreferences prefs = getSharedPreferences("configparams",
	            Context.MODE_PRIVATE);
		if (isAsyncToday()) {
			String num = prefs.getString(ASYNC_NUM, "0");
			return Integer.valueOf(num);
		}else {
			return 0;
		}
	}
	public final void unbindDevice() {
		Intent intent = new Intent();
		intent.setAction("cn.tallerix.jieyan.unbinddevice");
		sendBroadcast(intent);
	}
	
	/**
	 * False until setBind(true) is called, and again after clearConfig.
	 */
	public final boolean isBind() {
		SharedPreferences prefs = getSharedPreferences("config",
	            Context.MODE_PRIVATE);
		return prefs.getBoolean(IS_BIND, false);
	}

	/**
	 * Stores the notification, raises the unread flag read by isMsgIn and announces it with a
	 * notification broadcast, in that order, before showing the alert.
	 */
	public final void handleNotification (Context context, UMessage msg) {
		ContentValues values = new ContentValues();
    	values.put("title", msg.title);
    	values.put("ticker", msg.ticker);
    	values.put("text", msg.text);
    	values.put("custom", msg.custom);
    	values.put("date", System.currentTimeMillis());
    	context.getContentResolver().insert(MessageContract.CONTENT_URI, values);
    	instance.setMsgIn(true);
		Intent intent = new Intent();
    	intent.setAction("cn.tallerix.jieyan.notification");
    	sendBroadcast(intent);
		// currentActivity doubles as the foreground test: with a started activity the dialog
		// appears on it; otherwise showMessageAlert falls back to the msgalert broadcast.
		showMessageAlert(currentActivity, msg, currentActivity != null);


	}
	
}
