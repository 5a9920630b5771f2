// Stand-in for the AMap search SDK's place: made from a Geocoder address; its text form is the title.
package com.amap.api.services.core;

import android.location.Address;

import com.amap.api.services.geocoder.GeocodeSearch;

public class PoiItem {
    private final String poiId;
    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;

    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    /** The place an address names: its feature name (else the full address) at its point (else at the given one). */
    public static PoiItem from(String poiId, Address a, LatLonPoint fallback) {
        String line = GeocodeSearch.formatAddress(a);
        String name = a.getFeatureName() != null ? a.getFeatureName() : line;
        LatLonPoint point = a.hasLatitude() && a.hasLongitude() ? new LatLonPoint(a.getLatitude(), a.getLongitude()) : fallback;
        return new PoiItem(poiId, point, name, line);
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    @Override
    public String toString() {
        return title;
    }
}
