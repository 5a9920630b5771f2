/*
 * Bundles what a request needs for its reply: the listener to notify and, for JSON calls, the
 * class to parse the body into; a null class means the raw string is passed on.
 */
package com.gartelio.xtongda.http;

public class RequestDate{

    public RequestListener mListener = null;
    public Class<?> mClass = null;
    public String mSource = null;

    public RequestDate(RequestListener listener) {
        this.mListener = listener;
    }
    public RequestDate(RequestListener listener,String source) {
        this.mListener = listener;
        this.mSource=source;
    }
    public RequestDate( Class<?> cls,RequestListener listener) {
        this.mListener = listener;
        this.mClass = cls;
    }
}
