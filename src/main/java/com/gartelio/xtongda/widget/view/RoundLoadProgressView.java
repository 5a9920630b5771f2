package com.gartelio.xtongda.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：灰色底环上按 progress/max 画出进度弧；风格 1 在中间写百分比
 */
public class RoundLoadProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int style;
    private float roundWidth = 6;
    private int progressColor = Color.BLUE;
    private int max = 100;
    private int progress;

    public RoundLoadProgressView(Context context) {
        super(context);
    }

    public RoundLoadProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyle(int style) {
        this.style = style;
        invalidate();
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
        invalidate();
    }

    public void setRoundProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }

    public void setRoundMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setRoundProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f - roundWidth;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(cx, cy, r, paint);
        int percent = max <= 0 ? 0 : Math.min(100, progress * 100 / max);
        paint.setColor(progressColor);
        canvas.drawArc(oval, -90, 360f * percent / 100, false, paint);
        if (style == 1) {
            paint.setStyle(Paint.Style.FILL);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(r / 2);
            canvas.drawText(percent + "%", cx, cy + r / 6, paint);
        }
    }
}
