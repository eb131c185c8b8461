// Stand-in for JPush's Android client JPushInterface (the Android client is served by no registry
// reached here): init registers nothing with a push service; the calls are kept so the app runs.
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static boolean debugMode;
    private static boolean inited;
    private static String alias;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        inited = true;
        if (debugMode) {
            Log.d("JPushInterface", "init " + context.getPackageName());
        }
    }

    public static void onResume(Activity activity) {
        if (debugMode) {
            Log.d("JPushInterface", "onResume " + activity.getClass().getSimpleName() + ", inited " + inited);
        }
    }

    /** Keeps the alias the app gives this device (the user's account). */
    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }
}
