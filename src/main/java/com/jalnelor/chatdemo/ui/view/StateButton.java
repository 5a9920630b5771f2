package com.jalnelor.chatdemo.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A rounded button whose colour shows its state: normal, pressed or disabled.
 */
public class StateButton extends Button {

    public StateButton(Context context) {
        this(context, null);
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float radius = 4 * getResources().getDisplayMetrics().density;
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{-android.R.attr.state_enabled}, shape(Color.parseColor("#90CAF9"), radius));
        states.addState(new int[]{android.R.attr.state_pressed}, shape(Color.parseColor("#1565C0"), radius));
        states.addState(new int[]{}, shape(Color.parseColor("#1E88E5"), radius));
        setBackgroundDrawable(states);
        setTextColor(Color.WHITE);
    }

    private static GradientDrawable shape(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
