/*
 * Static entry points that build an xUtils request, start it and return its Cancelable. Get, Post
 * and UpLoadFile attach the stored session id as a JSESSIONID cookie header and copy each entry of
 * the caller's parameter map. They hand the reply to RequestJsonCallBack, which may log in again
 * and call Get or Post a second time. login_Post sends no cookie, and DownLoadFile saves to a
 * given path and reports through RequestFileCallBack.
 */
package com.gartelio.xtongda.http;

import android.net.Uri;

import com.gartelio.xtongda.MyApplication;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.LogUtil;

import java.io.File;
import java.net.HttpCookie;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.x;

public class XutilsTool {
    public static <T> Callback.Cancelable Get(String url, RequestParams params, RequestDate date) {
        org.xutils.http.RequestParams requestParams = new org.xutils.http.RequestParams(url);
        // The cookie value is whatever RequestJsonCallBack last saved; before any login it is the
        // empty default.
        HttpCookie cookie =  new HttpCookie("JSESSIONID",Cfg.loadStr(MyApplication.getContext(),"JSESSIONID",""));
        requestParams.addHeader("Cookie",cookie.toString());
        // Only Get sets a connect timeout, 120000 ms or two minutes; setMaxRetryCount(2) lets
        // xUtils retry a failed attempt up to two times.
        requestParams.setConnectTimeout(120000);
        requestParams.setMaxRetryCount(2);
        // A null params adds no parameters; otherwise every map entry becomes a plain request
        // parameter.
        if (params != null) {
            for (Map.Entry<String, Object> m : params.JsonParams.entrySet()) {
            	//添加子参
                requestParams.addParameter(m.getKey(), m.getValue());
            }
        }
        LogUtil.e("Json_Request",requestParams.toString());
        // The method tag "get" is what reTry reads to choose Get again after a re-login.
        return x.http().get(requestParams, new RequestJsonCallBack(date, url, "get", params));
    }
    public static <T> Callback.Cancelable Post(String url, RequestParams params, RequestDate date) {
        org.xutils.http.RequestParams requestParams = new org.xutils.http.RequestParams(url);
        HttpCookie cookie =  new HttpCookie("JSESSIONID",Cfg.loadStr(MyApplication.getContext(),"JSESSIONID",""));
        requestParams.addHeader("Cookie",cookie.toString());
        requestParams.setMaxRetryCount(2);
        if (params != null) {
            for (Map.Entry<String, Object> m : params.JsonParams.entrySet()) {
                requestParams.addParameter(m.getKey(), m.getValue());
            }
        }
        LogUtil.e("Json_Request",requestParams.toString());
        return x.http().post(requestParams, new RequestJsonCallBack(date, url, "post", params));
    }
    //登陆专用
    public static <T> Callback.Cancelable login_Post(String url, RequestParams params, RequestDate date) {
        org.xutils.http.RequestParams requestParams = new org.xutils.http.RequestParams(url);
        // No Cookie header is added here, so the login request starts without the stored session
        // id.
        requestParams.setMaxRetryCount(2);
        if (params != null) {
            for (Map.Entry<String, Object> m : params.JsonParams.entrySet()) {
                requestParams.addParameter(m.getKey(), m.getValue());
            }
        }
        // only the address is logged, the parameters hold the password
        LogUtil.e("Json_Request",url);
        return x.http().post(requestParams, new RequestJsonCallBack(date, url, "post", params));
    }
    public static <T> Callback.Cancelable UpLoadFile(String url, RequestParams params, RequestDate date) {
        org.xutils.http.RequestParams requestParams = new org.xutils.http.RequestParams(url);
        HttpCookie cookie =  new HttpCookie("JSESSIONID",Cfg.loadStr(MyApplication.getContext(),"JSESSIONID",""));
        requestParams.addHeader("Cookie",cookie.toString());
        if (params != null) {
            for (Map.Entry<String, Object> m : params.JsonParams.entrySet()) {
                // A File value is re-created from its path; a File[] adds one part per file under
                // the same key.
                if(m.getValue() instanceof File){
                    requestParams.addBodyParameter(m.getKey(),new File(m.getValue().toString()),"multipart/form-data");
                }else if(m.getValue() instanceof File[]){
                    for (File file:(File[])m.getValue()){
                        requestParams.addBodyParameter(m.getKey(),file,"multipart/form-data");
                    }
                }
                else{
                    // Any other value is cast to String, so a value that is neither String nor
                    // File throws ClassCastException before the request starts.
                    requestParams.addBodyParameter(m.getKey(), (String) m.getValue(), "multipart/form-data");
                }
            }
        }
        LogUtil.e("Json_Request",requestParams.toString());
        // setMultipart(true) sends the body as multipart even when only string parts were added.
        requestParams.setMultipart(true);
        return x.http().post(requestParams, new RequestJsonCallBack(date, url, "post", params));
    }

    public static <T> Callback.Cancelable DownLoadFile(String Url, String filePath, RequestDate date) {
        // Uri.encode keeps letters, digits and the listed characters and percent-encodes the rest,
        // so a space in a file name becomes %20 while an existing %xx stays intact.
        String url = Uri.encode(Url, "-![.:/,%?&=]");
        org.xutils.http.RequestParams params = new org.xutils.http.RequestParams(url);
        HttpCookie cookie =  new HttpCookie("JSESSIONID",Cfg.loadStr(MyApplication.getContext(),"JSESSIONID",""));
        params.addHeader("Cookie",cookie.toString());
        // setAutoResume(true) lets xUtils continue a partial file already at filePath instead of
        // starting over.
        params.setAutoResume(true);
        params.setSaveFilePath(filePath);
        LogUtil.e("Json_Request",params.toString());
        // The handle's listener must implement RequestFileListener because RequestFileCallBack
        // casts it.
        return x.http().get(params, new RequestFileCallBack(date));
    }
}
