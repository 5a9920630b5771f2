// Stand-in for the Baidu ASR dialog: starts the recogniser of the input set before it opens and returns the final text as the "results" list.
package com.baidu.voicerecognition.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.aip.asrwakeup3.core.recog.RecogResult;
import com.baidu.aip.asrwakeup3.core.recog.listener.ChainRecogListener;

import java.util.ArrayList;
import java.util.Arrays;

public class BaiduASRDigitalDialog extends Activity {
    private static DigitalDialogInput input;

    private DigitalDialogInput current;
    private final ChainRecogListener dialogListener = new ChainRecogListener() {
        @Override
        public void onAsrFinalResult(String[] results, RecogResult recogResult) {
            Intent data = new Intent();
            data.putStringArrayListExtra("results", new ArrayList<String>(Arrays.asList(results)));
            done(RESULT_OK, data);
        }

        @Override
        public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, RecogResult recogResult) {
            done(RESULT_CANCELED, null);
        }
    };

    public static void setInput(DigitalDialogInput digitalDialogInput) {
        input = digitalDialogInput;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tip = new TextView(this);
        tip.setGravity(Gravity.CENTER);
        tip.setText("请说话");
        setContentView(tip);
        current = input;
        if (current == null) {
            done(RESULT_CANCELED, null);
            return;
        }
        current.getChainRecogListener().addListener(dialogListener);
        current.getMyRecognizer().start(current.getStartParams());
    }

    private void done(int resultCode, Intent data) {
        if (current != null) {
            current.getChainRecogListener().removeListener(dialogListener);
        }
        setResult(resultCode, data);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (current != null) {
            current.getChainRecogListener().removeListener(dialogListener);
        }
        super.onDestroy();
    }
}
