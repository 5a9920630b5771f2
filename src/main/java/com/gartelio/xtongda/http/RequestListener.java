/*
 * The callback pair that every request callback in this package reports to; onSuccess may throw
 * IllegalAccessException.
 */
package com.gartelio.xtongda.http;

public interface RequestListener {
	//请求成功回调
	public void onSuccess(Object response) throws IllegalAccessException;
	//请求失败回调
	public void onFailure(Object error);
}
