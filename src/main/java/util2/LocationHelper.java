/*
 * The constructor accepts a context and does nothing with it; the class has no state and no other
 * members.
 */
package util2;

import android.content.Context;

/**
 * 应用级的定位服务入口（MyApplication.apiClient）。定位本身由签到圈的百度定位完成，
 * 这里没有别的成员被调用。
 */
public class LocationHelper {
    public LocationHelper(Context context) {
    }
}
