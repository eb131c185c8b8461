/*
 * Reads and writes one private preferences file named seller_prefs. Every method goes through
 * prefs, including the unsuffixed methods and the named getters for account and app key, which all
 * delegate to the methods ending in 2. Because of this, a key written by either group of methods
 * can be read by the other.
 */
package util2;

import android.content.Context;
import android.content.SharedPreferences;

import com.obberex.seller.MyApplication;

/**
 * 应用的 SharedPreferences 读写。"…2" 与不带后缀的两组方法读写同一个文件，
 * 所以注册时 putString 存的 "account" 能被 getString2/getAccount 读到。
 */
public class PrefsUtils {
    private static final String PREFS_NAME = "seller_prefs";

    /**
     * A fragment asks before it is attached (HomeFragment2.setUserVisibleHint), with a null
     * context: the application's preferences are the same file.
     */
    private static SharedPreferences prefs(Context context) {
        if (context == null) context = MyApplication.getInstance();
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString2(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString2(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk asynchronously, so a read
        // right after this call already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt2(Context context, String key, int defValue) {
        // Reading a key that was stored with a different type throws ClassCastException.
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt2(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean2(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean2(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getString2(context, key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        putString2(context, key, value);
    }

    public static void putInt(Context context, String key, int value) {
        putInt2(context, key, value);
    }

    /** 登录用户的 id（登录接口的 data[0].id），请求里作 userid 发送 */
    public static String getAccount(Context context) {
        // Defaults to an empty string, never null, so AppUtils.isLoggedIn treats a missing login
        // as empty.
        return getString2(context, "account", "");
    }

    /** 登录返回的 appkey */
    public static String getAppKey(Context context) {
        return getString2(context, "appkey", "");
    }

    // 旧代码的叫法：userId 即 account，token / accessToken 即 appkey
    public static String getUserId(Context context) {
        return getAccount(context);
    }

    /**
     * getToken and getAccessToken return the same stored appkey value.
     */
    public static String getToken(Context context) {
        return getAppKey(context);
    }

    public static String getAccessToken(Context context) {
        return getAppKey(context);
    }
}
