package com.gartelio.xtongda.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * A prompt shown over a screen; the login keeps one for its messages.
 */
public class PromptDialog extends Dialog {
    public PromptDialog(Context context) {
        super(context);
    }
}
