/*
 * Extends the result callback with total and current counts during a download.
 */
package com.gartelio.xtongda.http;

public interface RequestFileListener extends RequestListener {
	public void progress(long total, long current);
}
