// Stand-in for the Umeng push SDK's PushAgent (the push service is a host not available here: deliver() hands it a message).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new PushAgent(app);
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("umeng_push", 0);
    }

    /**
     * Stores a random UUID as the registration id at once, while the SDK registers with the push
     * service and gets the id later.
     */
    public void enable() {
        if (getRegistrationId().length() == 0) {
            prefs().edit().putString("registration_id", UUID.randomUUID().toString()).commit();
        }
    }

    public String getRegistrationId() {
        return prefs().getString("registration_id", "");
    }

    /**
     * Does nothing here, while the SDK reports the app launch to the push service.
     */
    public void onAppStart() {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    // As the push service does: a received message (clicked=false) or a tap on its notification (clicked=true).
    public void deliver(UMessage msg, boolean clicked) {
        if (!clicked) {
            if ("custom".equals(msg.display_type)) {
                messageHandler.dealWithCustomMessage(context, msg);
            } else {
                messageHandler.dealWithNotificationMessage(context, msg);
            }
        } else if ("go_activity".equals(msg.after_open)) {
            clickHandler.openActivity(context, msg);
        } else if ("go_custom".equals(msg.after_open)) {
            clickHandler.dealWithCustomAction(context, msg);
        } else {
            clickHandler.launchApp(context, msg);
        }
    }
}
