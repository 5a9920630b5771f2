/*
 * Adapts an xUtils download callback to a RequestFileListener. Progress goes to progress, the
 * saved File goes to onSuccess, and any error goes to onFailure with code 0; cancel, start, wait
 * and finish produce no listener call.
 */
package com.gartelio.xtongda.http;

import java.io.File;

import org.xutils.common.Callback;

public class RequestFileCallBack implements Callback.ProgressCallback<File> {
	private RequestFileListener mListener = null;


	public RequestFileCallBack(RequestDate mClass) {
		// The handle's listener must be a RequestFileListener, or this cast throws
		// ClassCastException when the callback is built.
		mListener=(RequestFileListener) mClass.mListener;
	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {

	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		mListener.onFailure(new RequestException(0));
	}

	@Override
	public void onFinished() {

	}

	@Override
	public void onLoading(long total, long current, boolean isDownloading) {
		mListener.progress( total, current);
	}

	@Override
	public void onStarted() {

	}

	@Override
	public void onSuccess(File file) {
		try {
			mListener.onSuccess(file);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onWaiting() {

	}

}
