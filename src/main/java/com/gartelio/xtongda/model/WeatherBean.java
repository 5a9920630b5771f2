/*
 * Mutable holder of weather values, kept as eight Strings and one int behind plain getters and
 * setters. Unlike VoteBean2 and WorkFlowBean, it does not implement Serializable, so java.io
 * serialization of an object that holds one fails with NotSerializableException.
 */
package com.gartelio.xtongda.model;

public class WeatherBean {

    /**
     * An int, so it reads 0 until set, and a stored 0 cannot be told apart from an unset value.
     */
    private int apis;
    private String aqi;
    /**
     * locations and location are separate fields; setting one leaves the other unchanged.
     */
    private String locations;
    private String location;
    private String picture;
    /**
     * Temperatures are kept as text; this class does no unit handling or parsing.
     */
    private String tempertureNow;
    private String tempertureOfDay;
    private String weather;
    private String weihao;

    public String getLocations() {
        return locations;
    }

    public void setLocations(String locations) {
        this.locations = locations;
    }

    public int getApis() {
        return apis;
    }

    public void setApis(int apis) {
        this.apis = apis;
    }

    public String getAqi() {
        return aqi;
    }

    public void setAqi(String aqi) {
        this.aqi = aqi;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getLocation() {
        return location;
    }

    public String getTempertureNow() {
        return tempertureNow;
    }

    public String getTempertureOfDay() {
        return tempertureOfDay;
    }

    public String getWeather() {
        return weather;
    }

    public String getWeihao() {
        return weihao;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setTempertureNow(String tempertureNow) {
        this.tempertureNow = tempertureNow;
    }

    public void setTempertureOfDay(String tempertureOfDay) {
        this.tempertureOfDay = tempertureOfDay;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public void setWeihao(String weihao) {
        this.weihao = weihao;
    }
}
