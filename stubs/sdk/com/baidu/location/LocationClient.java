// Stand-in for the Baidu location SDK's LocationClient: while started it reports Android's last
// known location (LocationManager, newest fix of the enabled providers) to the registered
// listeners on the main thread, again every scan span (>= 1000 ms) as the option asks. The address
// comes from Android's Geocoder when an address is asked for and one is found; its parts are empty
// strings otherwise (also when there is no fix or no location permission).
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LocationClient {
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            final boolean needAddress = option.needAddress;
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    // The location handed to listeners carries only an address. The SDK's
                    // BDLocation also gives latitude, longitude and a location type, and this
                    // stub's BDLocation has none of these.
                    final BDLocation location = new BDLocation(findAddress(needAddress));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (started) {
                                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                                    listener.onReceiveLocation(location);
                                }
                            }
                        }
                    });
                }
            });
            if (option.scanSpan >= 1000) {
                mainHandler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            mainHandler.post(locate);
        }
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(locate);
    }

    public boolean isStarted() {
        return started;
    }

    public void requestLocation() {
        if (started) {
            mainHandler.removeCallbacks(locate);
            mainHandler.post(locate);
        }
    }

    private Address findAddress(boolean needAddress) {
        Location fix = lastKnownLocation();
        if (fix != null && needAddress && Geocoder.isPresent()) {
            try {
                List<android.location.Address> found = new Geocoder(context)
                        .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    android.location.Address a = found.get(0);
                    return new Address(text(a.getAdminArea()), text(a.getLocality()),
                            text(a.getSubLocality()), text(a.getThoroughfare()));
                }
            } catch (Exception e) {
                // no address for this fix
            }
        }
        return new Address("", "", "", "");
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        if (manager == null) {
            return null;
        }
        try {
            for (String provider : manager.getProviders(true)) {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return newest;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
