/*
 * Receives the string body of an xUtils request and turns it into one listener call: the raw text
 * when no target class is set, otherwise the body parsed with fastjson into that class. Failures
 * reach onFailure as a RequestException whose code is -1 for network, -2 for a null parse result
 * and -3 for anything thrown. A 403 on any address other than the login one triggers a silent
 * re-login with stored credentials. The new session cookie is saved, then the original call is
 * repeated through XutilsTool with the same handle, so the caller's listener gets the final
 * result.
 */
package com.gartelio.xtongda.http;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gartelio.xtongda.MyApplication;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.LogUtil;

import java.net.HttpCookie;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.cookie.DbCookieStore;

/**
 * 自定义回调
 * 
 */
public class RequestJsonCallBack implements Callback.CommonCallback<String> {
	protected final int NETWORK_ERROR = -1, JSON_ERROR = -2, OTHER_ERROR = -3;

	private RequestListener mListener = null;
	private Class<?> mClass = null;
	//自定义参数
	private String url="";
    private RequestParams params = null;
    private String method;
	private RequestDate handle;

	/**
	 * The url, method and params are kept only so that a 403 can replay the same request after
	 * logging in again.
	 */
	public RequestJsonCallBack(RequestDate mClass,String url,String method,RequestParams params) {
		mListener = mClass.mListener;
		this.mClass = mClass.mClass;
		this.url=url;
		handle=mClass;
		this.params=params;
		this.method=method;
	}

	@Override
	public void onCancelled(Callback.CancelledException e) {
	}

	@Override
	public void onError(Throwable e, boolean isOnCallback) {

		if(e instanceof HttpException){
			// A 403 on the login itself is a failure; logging in again would only repeat it.
			if(((HttpException)e).getErrorCode().equals("403") && !url.endsWith(Info.LoginUrl)){
				DialogUtil.getInstance().dismissProgressDialog();
				// The original handle is passed on, so the replay reports to the caller's own
				// listener and target class.
				login(url,method,params,handle);
			}else{
				LogUtil.e("Json_CallBack", "_NETWORK_ERROR");
				mListener.onFailure(new RequestException(NETWORK_ERROR));
			}
		}else{
			LogUtil.e("Json_CallBack", "_NETWORK_ERROR");
			mListener.onFailure(new RequestException(NETWORK_ERROR));
		}

	}

	@Override
	public void onFinished() {
	}

	@Override
	public void onSuccess(String data) {
		LogUtil.e("Json_CallBack", data);
		handleResponse(data);
	}

	private void handleResponse(Object response) {
		if (response == null) {
			LogUtil.e("Json_CallBack", "_NETWORK_ERROR");
			Toast.makeText(MyApplication.getInstance(),"获取网络数据错误",Toast.LENGTH_SHORT).show();
			mListener.onFailure(new RequestException(NETWORK_ERROR));
			return;
		}
		// Anything thrown in this block becomes OTHER_ERROR, including a fastjson parse error or
		// an exception from the listener's own onSuccess; only a null parse result becomes
		// JSON_ERROR.
		try {
			if (mClass == null) {
				mListener.onSuccess(response.toString());
			} else {
				Object result = JSON.parseObject(response.toString(), mClass);
				if (result != null) {
					mListener.onSuccess(result);
				} else {
					LogUtil.e("Json_CallBack", "_JSON_ERROR");
					Toast.makeText(MyApplication.getInstance(),"网络数据错误",Toast.LENGTH_SHORT).show();
					mListener.onFailure(new RequestException(JSON_ERROR));
				}
			}
		} catch (Exception e) {
			LogUtil.e("Json_CallBack", "_OTHER_ERROR");
			mListener.onFailure(new RequestException(OTHER_ERROR));
		}
	}

    //重新登陆
	public void login(final String url,final String method,final RequestParams requestParams, final RequestDate handle) {
		// Credentials and company id come from values stored with Cfg; a missing key is sent as an
		// empty string.
		RequestParams params1=new RequestParams();
		params1.put("username", Cfg.loadStr(MyApplication.mContext, "byname", ""));
		params1.put("password", Cfg.loadStr(MyApplication.mContext,"password", ""));
		params1.put("loginId", Cfg.loadStr(MyApplication.mContext,"companyId", ""));
		params1.put("userAgent","mobile");
		// The inner RequestDate has no class, so this listener receives the login reply as a raw
		// string.
		XutilsTool.login_Post(Cfg.loadStr(MyApplication.mContext,"regUrl", "")+ Info.LoginUrl,params1, new RequestDate(new RequestListener() {
			@Override
			public void onSuccess(Object result) {
				// A reply whose flag is missing or not the string true fails with OTHER_ERROR. A
				// non-JSON reply throws here, which the login callback's handleResponse turns into
				// onFailure below.
				if (!"true".equals(JSON.parseObject(result.toString()).getString("flag"))) {
					handle.mListener.onFailure(new RequestException(OTHER_ERROR));
					return;
				}
				// The server's JSESSIONID1 cookie is stored under the key JSESSIONID, which Get,
				// Post, UpLoadFile and DownLoadFile send as their Cookie header.
				for(HttpCookie cookie: DbCookieStore.INSTANCE.getCookies()){
					if("JSESSIONID1".equals(cookie.getName())) {
						Cfg.saveStr(MyApplication.mContext, "JSESSIONID", cookie.getValue());
					}
				}
				reTry(url,method,requestParams,handle);
			}
			@Override
			public void onFailure(Object paramObject) {
				handle.mListener.onFailure(paramObject);
			}
		}));
	}
//重新请求的调用
	public void reTry(String url,String method,RequestParams params,RequestDate date){
		// Any method other than exactly "get" goes through Post; uploads are tagged "post", so
		// after a re-login they are resent through Post, not UpLoadFile.
		if(method.equals("get")){
			XutilsTool.Get(url,params,date);
		}else{
			XutilsTool.Post(url,params,date);
		}
	}

}
