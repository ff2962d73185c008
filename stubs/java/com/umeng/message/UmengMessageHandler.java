// Stand-in for the Umeng push SDK's UmengMessageHandler (shows a notification message; custom messages are the app's).
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    private static int notificationId;

    public void dealWithNotificationMessage(Context context, UMessage msg) {
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_chat).setTicker(msg.ticker)
                .setContentTitle(msg.title).setContentText(msg.text).setAutoCancel(true).build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(++notificationId, notification);
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
