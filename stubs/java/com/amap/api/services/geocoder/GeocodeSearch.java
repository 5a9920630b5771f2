// Stand-in for the AMap geocoding search over the device: reverse geocoding asks android.location.Geocoder; results reach the listener on the main looper.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";
    private static final int MAX_RESULTS = 20;

    private static Context geocoderContext;
    private static Geocoder geocoder;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
        this.context = context;
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        main.post(new Runnable() {
            @Override
            public void run() {
                OnGeocodeSearchListener l = listener;
                if (l == null) {
                    return;
                }
                if (query == null || query.getPoint() == null) {
                    l.onRegeocodeSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                LatLonPoint p = query.getPoint();
                List<Address> found = addresses(context, p.getLatitude(), p.getLongitude(), MAX_RESULTS);
                if (found == null) {
                    l.onRegeocodeSearched(null, AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR);
                    return;
                }
                List<PoiItem> pois = new ArrayList<PoiItem>();
                float[] distance = new float[1];
                for (int i = 0; i < found.size(); i++) {
                    Address a = found.get(i);
                    if (a.hasLatitude() && a.hasLongitude()) {
                        Location.distanceBetween(p.getLatitude(), p.getLongitude(), a.getLatitude(), a.getLongitude(), distance);
                        if (distance[0] > query.getRadius()) {
                            continue;
                        }
                    }
                    pois.add(PoiItem.from(String.valueOf(i), a, p));
                }
                String format = found.isEmpty() ? null : formatAddress(found.get(0));
                l.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(format, pois)),
                        AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    /** The one Geocoder the AMap stand-ins use in this application; a test gives it answers through ShadowGeocoder. */
    public static synchronized Geocoder geocoder(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (geocoder == null || geocoderContext != app) {
            geocoderContext = app;
            geocoder = new Geocoder(app);
        }
        return geocoder;
    }

    /** Addresses at a point, or null when the device has no geocoder or it fails. */
    @SuppressWarnings("deprecation")
    public static List<Address> addresses(Context context, double latitude, double longitude, int max) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> found = geocoder(context).getFromLocation(latitude, longitude, max);
            return found != null ? found : new ArrayList<Address>();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /** The address's first line, else its parts from province down to the place name. */
    public static String formatAddress(Address a) {
        if (a.getMaxAddressLineIndex() >= 0 && a.getAddressLine(0) != null) {
            return a.getAddressLine(0);
        }
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{a.getAdminArea(), a.getLocality(), a.getSubLocality(),
                a.getThoroughfare(), a.getFeatureName()}) {
            if (part != null && sb.indexOf(part) < 0) {
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
