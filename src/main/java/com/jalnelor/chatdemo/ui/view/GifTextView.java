package com.jalnelor.chatdemo.ui.view;

import android.content.Context;
import android.os.Handler;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of a chat message. Emotions are plain emoji characters, so the text is shown as it is;
 * web addresses and phone numbers become links when asked for.
 */
public class GifTextView extends TextView {

    public GifTextView(Context context) {
        super(context);
    }

    public GifTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param handler the list's handler; the text is set at once, so nothing is posted on it
     * @param text    the message text
     * @param links   true to make web addresses and phone numbers clickable
     */
    public void setSpanText(Handler handler, String text, boolean links) {
        setText(text == null ? "" : text);
        if (links) {
            Linkify.addLinks(this, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
        }
    }
}
