// Stand-in for the Umeng analytics SDK's MobclickAgent (no analytics host here: the calls do nothing).
// a(), b() and c(Context) are the setup calls the main screen makes when it starts.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void a() {
    }

    public static void b() {
    }

    public static void c(Context context) {
    }
}
