/*
 * Callback interface with one no-argument method that reports a click to its implementer.
 */
package com.gartelio.xtongda.widget.listener;

public interface OnAdClickListener {
    void onAdClick();
}
