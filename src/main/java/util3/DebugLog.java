/*
 * Writes messages at error level under the tag OkHttp, but only while the static enabled flag is
 * true.
 */
package util3;

import android.util.Log;

public class DebugLog
{
    private static boolean enabled = false;
    public static void log(String msg){
        if(enabled)
            Log.e("OkHttp", msg);
    }
}
