package com.gartelio.xtongda.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.gartelio.xtongda.R;

/**
 * 开关按钮：点一下在开、关之间切换，外观是一个滑块（开时蓝色、关时灰色）
 */
public class UISwitchButton extends CheckBox {
    public UISwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setButtonDrawable(R.drawable.ui_switch_button);
    }
}
