// Stand-in for the QR scanner screen: no camera; it returns the text a run or test gave to setNextResult as SCAN_RESULT.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity2 extends Activity {
    public static final String SCAN_RESULT = "SCAN_RESULT";

    private static String nextResult;

    /** The text the next opened scanner reads; used once. */
    public static synchronized void setNextResult(String text) {
        nextResult = text;
    }

    private static synchronized String takeNextResult() {
        String text = nextResult;
        nextResult = null;
        return text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tip = new TextView(this);
        tip.setGravity(Gravity.CENTER);
        tip.setText("将二维码放入框内");
        setContentView(tip);
        String text = takeNextResult();
        if (text != null) {
            setResult(RESULT_OK, new Intent().putExtra(SCAN_RESULT, text));
            finish();
        }
    }
}
