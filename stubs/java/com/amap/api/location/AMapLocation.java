// Stand-in for the AMap location SDK's fix: an android.location.Location with the address parts the device's Geocoder gave, or an error code.
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

import com.amap.api.services.geocoder.GeocodeSearch;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION = 6;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode = LOCATION_SUCCESS;
    private String city = "";
    private String district = "";
    private String cityCode = "";
    private String address = "";

    public AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(String provider, int errorCode) {
        super(provider);
        this.errorCode = errorCode;
    }

    /** Takes the place names from a Geocoder address; the city also serves as the city code. */
    void setAddress(Address a) {
        city = nonNull(a.getLocality());
        district = nonNull(a.getSubLocality());
        cityCode = city;
        address = GeocodeSearch.formatAddress(a);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAddress() {
        return address;
    }
}
