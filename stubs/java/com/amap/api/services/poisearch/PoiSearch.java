// Stand-in for the AMap place search over the device: the keyword goes to android.location.Geocoder by name; results reach the listener on the main looper.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Context context;
    private final Query query;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public int getPageSize() {
            return pageSize;
        }
    }

    public PoiSearch(Context context, Query query) {
        this.context = context;
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    @SuppressWarnings("deprecation")
    public void searchPOIAsyn() {
        if (query == null || TextUtils.isEmpty(query.getQueryString())) {
            report(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
            return;
        }
        if (!Geocoder.isPresent()) {
            report(null, AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR);
            return;
        }
        Geocoder geocoder = GeocodeSearch.geocoder(context);
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(query.getQueryString(), query.getPageSize(), new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    report(addresses, AMapException.CODE_AMAP_SUCCESS);
                }

                @Override
                public void onError(String errorMessage) {
                    report(null, AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR);
                }
            });
            return;
        }
        try {
            report(geocoder.getFromLocationName(query.getQueryString(), query.getPageSize()), AMapException.CODE_AMAP_SUCCESS);
        } catch (IOException | IllegalArgumentException e) {
            report(null, AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR);
        }
    }

    /** Places without a point are left out; a failed search reports no result. */
    private void report(final List<Address> addresses, final int rCode) {
        main.post(new Runnable() {
            @Override
            public void run() {
                OnPoiSearchListener l = listener;
                if (l == null) {
                    return;
                }
                if (rCode != AMapException.CODE_AMAP_SUCCESS) {
                    l.onPoiSearched(null, rCode);
                    return;
                }
                ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
                if (addresses != null) {
                    for (int i = 0; i < addresses.size(); i++) {
                        Address a = addresses.get(i);
                        if (a.hasLatitude() && a.hasLongitude()) {
                            pois.add(PoiItem.from(String.valueOf(i), a, null));
                        }
                    }
                }
                l.onPoiSearched(new PoiResult(query, pois), rCode);
            }
        });
    }
}
