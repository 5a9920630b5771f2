package com.gartelio.xtongda.widget.view;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 动态正文：其中的网址、邮箱、电话高亮显示并可点击
 */
public class HightLightTextView extends TextView {

    public HightLightTextView(Context context) {
        this(context, null);
    }

    public HightLightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        setLinksClickable(true);
    }
}
