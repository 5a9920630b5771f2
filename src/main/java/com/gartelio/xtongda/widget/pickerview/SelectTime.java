package com.gartelio.xtongda.widget.pickerview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.widget.pickerview.view.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 弹框选择时间，选定后写回文字控件
 */
public class SelectTime {

    public interface OnOKListener {
        void getData(String time);
    }

    private final Activity activity;

    public SelectTime(Activity activity) {
        this.activity = activity;
    }

    /**
     * 选日期（yyyy-MM-dd）
     */
    public void showTimerPicker(TextView textView, OnOKListener listener) {
        showTimerPicker(textView, "yyyy-MM-dd", TimePickerView.Type.YEAR_MONTH_DAY, listener);
    }

    /**
     * 初值取 textView 的文字（按 format 解析不了时用当前时间）；确定后按 format 写回 textView 并交给 listener
     */
    public void showTimerPicker(final TextView textView, final String format, TimePickerView.Type type,
                                final OnOKListener listener) {
        final SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date();
        String old = textView == null ? null : textView.getText().toString();
        if (!TextUtils.isEmpty(old)) {
            try {
                date = sdf.parse(old);
            } catch (ParseException ignored) {
            }
        }
        final TimePickerView picker = new TimePickerView(activity, type);
        picker.setTime(date);
        new AlertDialog.Builder(activity)
                .setView(picker)
                .setPositiveButton(R.string.text_right, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String time = sdf.format(picker.getTime());
                        if (textView != null) {
                            textView.setText(time);
                        }
                        if (listener != null) {
                            listener.getData(time);
                        }
                    }
                })
                .setNegativeButton(R.string.text_cancel, null)
                .show();
    }

    /**
     * 用 layoutId 的对话框（picker_date、picker_time、picker_ok、picker_cancel）选日期和时间，
     * 确定后以 "yyyy-MM-dd HH:mm" 写回 textView
     */
    public void showTimerPicker(int layoutId, final TextView textView) {
        View view = activity.getLayoutInflater().inflate(layoutId, null);
        final DatePicker date = (DatePicker) view.findViewById(R.id.picker_date);
        final TimePicker time = (TimePicker) view.findViewById(R.id.picker_time);
        time.setIs24HourView(true);
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();
        view.findViewById(R.id.picker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setText(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", date.getYear(),
                        date.getMonth() + 1, date.getDayOfMonth(), time.getHour(), time.getMinute()));
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
