package com.gartelio.xtongda.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 年、月两个滚轮，getTime 得到 "yyyyMM"；初值为本月
 */
public class TimeSelectView extends LinearLayout {
    private final NumberPicker year;
    private final NumberPicker month;

    public TimeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        Calendar now = Calendar.getInstance();
        year = new NumberPicker(context);
        year.setMinValue(now.get(Calendar.YEAR) - 10);
        year.setMaxValue(now.get(Calendar.YEAR));
        year.setValue(now.get(Calendar.YEAR));
        month = new NumberPicker(context);
        month.setMinValue(1);
        month.setMaxValue(12);
        month.setValue(now.get(Calendar.MONTH) + 1);
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        addView(year, lp);
        addView(month, new LayoutParams(lp));
    }

    public String getTime() {
        int m = month.getValue();
        return year.getValue() + (m < 10 ? "0" + m : String.valueOf(m));
    }
}
