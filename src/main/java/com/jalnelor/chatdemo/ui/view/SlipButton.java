package com.jalnelor.chatdemo.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch. A tap flips it and tells the listener; setting it from code does not.
 */
public class SlipButton extends View {

    /** The current state, true when switched on. */
    public boolean NowChoose = false;

    private OnChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SlipButton(Context context) {
        this(context, null);
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public interface OnChangedListener {
        void OnChanged(boolean CheckState);
    }

    public void SetOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    /** Shows the given state without calling the listener. */
    public void setCheck(boolean check) {
        NowChoose = check;
        invalidate();
    }

    /** Shows the given state without calling the listener, e.g. to undo a refused change. */
    public void setChange(boolean change) {
        setCheck(change);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * d), widthMeasureSpec), resolveSize((int) (30 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2f;
        rect.set(0, 0, w, h);
        paint.setColor(!isEnabled() ? Color.parseColor("#E0E0E0") : NowChoose ? Color.parseColor("#19BE6B") : Color.parseColor("#CCCCCC"));
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        float cx = NowChoose ? w - r : r;
        canvas.drawCircle(cx, r, r - 3 * getResources().getDisplayMetrics().density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        if (!isEnabled()) {
            return false;
        }
        NowChoose = !NowChoose;
        invalidate();
        if (listener != null) {
            listener.OnChanged(NowChoose);
        }
        return super.performClick();
    }
}
