// Stand-in for the obfuscated Umeng analytics MobclickAgent (com.umeng.a.b): no analytics host here, the calls do nothing.
package com.umeng.a;

import android.content.Context;

public class b_2 {
    public static void a(String page) {
    }

    public static void b(String page) {
    }

    public static void a(Context context) {
    }

    public static void b(Context context) {
    }

    public static void a() {
    }

    public static void b() {
    }

    public static void c(Context context) {
    }
}
