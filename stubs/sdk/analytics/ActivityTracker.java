// Stand-in for the analytics agent the app calls analytics.ActivityTracker (UMeng analytics'
// MobclickAgent): keeps its settings and the page on screen; nothing is sent.
package analytics;

import android.app.Activity;
import android.content.Context;

public class ActivityTracker {
    public enum Mode {
        E_UM_NORMAL
    }

    private static boolean crashCatchEnabled = true;
    private static boolean encryptEnabled;
    private static Mode scenarioType;
    private static String currentPage;

    public static void setCrashCatchEnabled(boolean enabled) {
        crashCatchEnabled = enabled;
    }

    public static void setEncryptEnabled(boolean enabled) {
        encryptEnabled = enabled;
    }

    public static void setScenarioType(Context context, Mode mode) {
        scenarioType = mode;
    }

    public static void trackResume(Activity activity) {
        currentPage = activity.getClass().getName();
    }

    public static void trackPause(Activity activity) {
        currentPage = null;
    }
}
