// Stand-in for the AMap location client over the device: the fix comes from Android's LocationManager (last known GPS/network fix, else a fresh one), the address from android.location.Geocoder; results reach the listener on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.geocoder.GeocodeSearch;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener deviceListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            if (!started) {
                return;
            }
            if (option.onceLocationLatest) {
                stopLocation();
            }
            deliver(fix);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option != null ? option : new AMapLocationClientOption();
    }

    public void startLocation() {
        stopLocation();
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = providers(lm);
        if (providers.isEmpty()) {
            fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            return;
        }
        try {
            Location last = null;
            for (String p : providers) {
                Location l = lm.getLastKnownLocation(p);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            }
            if (last != null) {
                final Location fix = last;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(fix);
                    }
                });
                if (option.onceLocationLatest) {
                    return;
                }
            }
            started = true;
            for (String p : providers) {
                if (option.onceLocationLatest) {
                    lm.requestSingleUpdate(p, deviceListener, Looper.getMainLooper());
                } else {
                    lm.requestLocationUpdates(p, option.interval, 0f, deviceListener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            stopLocation();
            fail(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        }
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacksAndMessages(null);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm != null) {
            lm.removeUpdates(deviceListener);
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    /** The enabled providers the mode allows: GPS unless battery saving, network unless device sensors only. */
    private List<String> providers(LocationManager lm) {
        List<String> out = new ArrayList<String>();
        if (lm == null) {
            return out;
        }
        AMapLocationClientOption.AMapLocationMode mode = option.locationMode;
        if (mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving && enabled(lm, LocationManager.GPS_PROVIDER)) {
            out.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors && enabled(lm, LocationManager.NETWORK_PROVIDER)) {
            out.add(LocationManager.NETWORK_PROVIDER);
        }
        return out;
    }

    private static boolean enabled(LocationManager lm, String provider) {
        try {
            return lm.isProviderEnabled(provider);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private void deliver(Location fix) {
        AMapLocationListener l = listener;
        if (l == null) {
            return;
        }
        AMapLocation location = new AMapLocation(fix);
        if (option.needAddress) {
            List<Address> addresses = GeocodeSearch.addresses(context, fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                location.setAddress(addresses.get(0));
            }
        }
        l.onLocationChanged(location);
    }

    private void fail(final int errorCode) {
        main.post(new Runnable() {
            @Override
            public void run() {
                AMapLocationListener l = listener;
                if (l != null) {
                    l.onLocationChanged(new AMapLocation("lbs", errorCode));
                }
            }
        });
    }
}
