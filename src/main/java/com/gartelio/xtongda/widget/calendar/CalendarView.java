package com.gartelio.xtongda.widget.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gartelio.xtongda.model.CalendarInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 月历：一次显示一个月（可带星期行），点选日期回调 OnItemClickListener，标记的日期下画圆点
 */
public class CalendarView extends View {

    public interface OnItemClickListener {
        void OnItemClick(Date downDate, Date moveDate, Date upDate);
    }

    private static final int ROWS = 6;
    private final Calendar month = Calendar.getInstance();
    private Date minDate;
    private Date selectedStart;
    private Date selectedEnd;
    private Date downDate;
    private boolean selectMore;
    private boolean writeWeek;
    private List<CalendarInfo> decorList = new ArrayList<CalendarInfo>();
    private OnItemClickListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String[] weekNames = {"日", "一", "二", "三", "四", "五", "六"};

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        month.setTime(dayOf(new Date()));
        month.set(Calendar.DAY_OF_MONTH, 1);
        selectedStart = selectedEnd = dayOf(new Date());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setSelectMore(boolean selectMore) {
        this.selectMore = selectMore;
    }

    public boolean isSelectMore() {
        return selectMore;
    }

    public void setWriteWeek(boolean writeWeek) {
        this.writeWeek = writeWeek;
        requestLayout();
        invalidate();
    }

    /** 最早可翻到的日期所在月 */
    public void setCalendarData(Date date) {
        minDate = dayOf(date);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setDecorList(List<CalendarInfo> list) {
        decorList = list == null ? new ArrayList<CalendarInfo>() : list;
        invalidate();
    }

    public Date getSelectedEndDate() {
        return selectedEnd;
    }

    /** "" 得到当前显示月 "yyyy-MM-"；"isday" 得到 "yyyy-MM-dd"（选中日在本月时为该日，否则为 1 号） */
    public String getYearAndmonth(String flag) {
        String ym = month.get(Calendar.YEAR) + "-" + two(month.get(Calendar.MONTH) + 1) + "-";
        if (!"isday".equals(flag)) {
            return ym;
        }
        Calendar sel = Calendar.getInstance();
        sel.setTime(selectedEnd);
        boolean inMonth = sel.get(Calendar.YEAR) == month.get(Calendar.YEAR)
                && sel.get(Calendar.MONTH) == month.get(Calendar.MONTH);
        return ym + two(inMonth ? sel.get(Calendar.DAY_OF_MONTH) : 1);
    }

    public String clickLeftMonth() {
        Calendar prev = (Calendar) month.clone();
        prev.add(Calendar.MONTH, -1);
        if (minDate == null || !prev.getTime().before(monthOf(minDate))) {
            month.setTime(prev.getTime());
            invalidate();
        }
        return getYearAndmonth("");
    }

    public String clickRightMonth() {
        month.add(Calendar.MONTH, 1);
        invalidate();
        return getYearAndmonth("");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int rows = ROWS + (writeWeek ? 1 : 0);
        int cell = width / 7;
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : cell * rows * 4 / 5;
        setMeasuredDimension(width, height);
    }

    private float rowHeight() {
        return getHeight() / (float) (ROWS + (writeWeek ? 1 : 0));
    }

    /** 本月 1 号前面空几格 */
    private int offset() {
        return month.get(Calendar.DAY_OF_WEEK) - 1;
    }

    /** 第 index 格（0 起）的日期 */
    private Date dateAt(int index) {
        Calendar c = (Calendar) month.clone();
        c.add(Calendar.DAY_OF_MONTH, index - offset());
        return c.getTime();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = getWidth() / 7f;
        float rh = rowHeight();
        paint.setTextSize(rh * 0.4f);
        float top = 0;
        if (writeWeek) {
            paint.setColor(Color.GRAY);
            for (int i = 0; i < 7; i++) {
                canvas.drawText(weekNames[i], cw * i + cw / 2, rh * 0.65f, paint);
            }
            top = rh;
        }
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < ROWS * 7; i++) {
            Date d = dateAt(i);
            c.setTime(d);
            float cx = cw * (i % 7) + cw / 2;
            float cy = top + rh * (i / 7) + rh / 2;
            boolean inMonth = c.get(Calendar.MONTH) == month.get(Calendar.MONTH);
            boolean selected = !d.before(selectedStart) && !d.after(selectedEnd);
            if (selected && inMonth) {
                paint.setColor(Color.parseColor("#3F9BE8"));
                canvas.drawCircle(cx, cy, Math.min(cw, rh) * 0.42f, paint);
            }
            paint.setColor(selected && inMonth ? Color.WHITE : inMonth ? Color.BLACK : Color.LTGRAY);
            canvas.drawText(String.valueOf(c.get(Calendar.DAY_OF_MONTH)), cx, cy + paint.getTextSize() / 3, paint);
            if (inMonth && isDecorated(c)) {
                paint.setColor(Color.parseColor("#F5A623"));
                canvas.drawCircle(cx, cy + rh * 0.32f, rh * 0.06f, paint);
            }
        }
    }

    private boolean isDecorated(Calendar c) {
        for (CalendarInfo info : decorList) {
            if (info.year == c.get(Calendar.YEAR) && info.month == c.get(Calendar.MONTH) + 1
                    && info.day == c.get(Calendar.DAY_OF_MONTH)) {
                return true;
            }
        }
        return false;
    }

    /** 触点所在的本月日期，不在本月的格子返回 null */
    private Date dateAt(float x, float y) {
        float top = writeWeek ? rowHeight() : 0;
        if (y < top || getWidth() == 0) {
            return null;
        }
        int col = Math.min(6, (int) (x / (getWidth() / 7f)));
        int row = Math.min(ROWS - 1, (int) ((y - top) / rowHeight()));
        Date d = dateAt(row * 7 + col);
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return c.get(Calendar.MONTH) == month.get(Calendar.MONTH) ? d : null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Date d = dateAt(event.getX(), event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downDate = d;
                return true;
            case MotionEvent.ACTION_UP:
                if (d == null || downDate == null) {
                    return true;
                }
                if (selectMore) {
                    selectedStart = downDate.before(d) ? downDate : d;
                    selectedEnd = downDate.before(d) ? d : downDate;
                } else {
                    selectedStart = selectedEnd = d;
                }
                invalidate();
                performClick();
                if (listener != null) {
                    listener.OnItemClick(selectedStart, selectedEnd, d);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private static Date dayOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private static Date monthOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    private static String two(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }
}
