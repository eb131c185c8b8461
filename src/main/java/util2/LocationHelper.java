package util2;

import android.content.Context;
import android.location.LocationManager;

/**
 * 应用级的定位服务入口（MyApplication.apiClient），持有系统的 LocationManager。
 */
public class LocationHelper {
    private final LocationManager locationManager;

    public LocationHelper(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
