package com.gartelio.xtongda.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gartelio.xtongda.R;

/**
 * Asks for a finger while the scan runs; its text shows how the scan went, and cancel stops it.
 */
public class FingerprintVerifyDialog extends Dialog {
    private TextView content;
    private CharSequence contentText = "";
    private OnDialogCancelButtonClickListener cancelListener;

    public interface OnDialogCancelButtonClickListener {
        void onCancelClick(View view);
    }

    public FingerprintVerifyDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fingerprint_verify);
        content = (TextView) findViewById(R.id.dialog_fingerprint_content);
        content.setText(contentText);
        Button cancel = (Button) findViewById(R.id.dialog_fingerprint_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancelClick(v);
                }
            }
        });
    }

    public void setContentText(CharSequence text) {
        contentText = text;
        if (content != null) {
            content.setText(text);
        }
    }

    public void setOnCancelButtonClickListener(OnDialogCancelButtonClickListener listener) {
        cancelListener = listener;
    }
}
