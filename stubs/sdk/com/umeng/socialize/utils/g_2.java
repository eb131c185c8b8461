// Stand-in for UMeng Social's obfuscated log helper utils.g_2 (b = debug log).
package com.umeng.socialize.utils;

import android.util.Log;

public class g_2 {
    public static void b(String tag, String msg) {
        Log.d(tag, msg);
    }
}
