/*
 * Logs an error to logcat, tagged with the context's class name.
 */
package app.log;

import android.content.Context;
import android.util.Log;

public class ContextLogger {

    public static void error(Context context, String msg) {
        Log.e(context.getClass().getName(), msg);
    }
}
