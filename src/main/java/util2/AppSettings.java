/*
 * Thin accessors over PrefsUtils: the login account and app key are read through its shared
 * getters, and the check-in location is kept under its own key in the same preferences file,
 * defaulting to an empty string.
 */
package util2;

import android.content.Context;

/**
 * 登录凭证和签到地点，存放在 PrefsUtils 的同一份设置里。
 */
public class AppSettings {
    private static final String KEY_LOCATION_SIGN = "location_sign";

    public static String getAccount(Context context) {
        return PrefsUtils.getAccount(context);
    }

    public static String getAppKey(Context context) {
        return PrefsUtils.getAppKey(context);
    }

    /** 签到时定位到的地址，发布签到时显示 */
    public static String getLocationSign(Context context) {
        return PrefsUtils.getString2(context, KEY_LOCATION_SIGN, "");
    }

    public static void setLocationSign(Context context, String location) {
        PrefsUtils.putString2(context, KEY_LOCATION_SIGN, location);
    }
}
