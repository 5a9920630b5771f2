package com.gartelio.xtongda.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gartelio.xtongda.R;

/**
 * A tip with either one confirm button or confirm and cancel buttons.
 */
public class CommonTipDialog extends Dialog {
    private TextView content;
    private Button confirm;
    private Button cancel;
    private CharSequence contentText = "";
    private boolean singleButton = true;
    private OnDialogSingleConfirmButtonClickListener singleListener;
    private OnDialogButtonsClickListener buttonsListener;

    public interface OnDialogSingleConfirmButtonClickListener {
        void onConfirmClick(View view);
    }

    public interface OnDialogButtonsClickListener {
        void onConfirmClick(View view);

        void onCancelClick(View view);
    }

    public CommonTipDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_tip);
        content = (TextView) findViewById(R.id.dialog_tip_content);
        confirm = (Button) findViewById(R.id.dialog_tip_confirm);
        cancel = (Button) findViewById(R.id.dialog_tip_cancel);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (singleButton && singleListener != null) {
                    singleListener.onConfirmClick(v);
                } else if (!singleButton && buttonsListener != null) {
                    buttonsListener.onConfirmClick(v);
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (buttonsListener != null) {
                    buttonsListener.onCancelClick(v);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        content.setText(contentText);
        cancel.setVisibility(singleButton ? View.GONE : View.VISIBLE);
    }

    public void setContentText(CharSequence text) {
        contentText = text;
        if (content != null) {
            content.setText(text);
        }
    }

    public void setSingleButton(boolean single) {
        singleButton = single;
    }

    public void setOnSingleConfirmButtonClickListener(OnDialogSingleConfirmButtonClickListener listener) {
        singleListener = listener;
    }

    public void setOnDialogButtonsClickListener(OnDialogButtonsClickListener listener) {
        buttonsListener = listener;
    }
}
