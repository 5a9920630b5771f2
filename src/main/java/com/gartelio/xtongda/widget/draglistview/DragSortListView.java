package com.gartelio.xtongda.widget.draglistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list whose rows can be moved and removed by touch: a row dragged up or down past another row
 * is dropped there (DropListener), a row swiped sideways over half the width is removed
 * (RemoveListener). Plain taps stay row clicks.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    private DropListener dropListener;
    private RemoveListener removeListener;
    private boolean dragEnabled = true;
    private final int slop;
    private int startPosition = INVALID_POSITION;
    private float startX, startY;
    private boolean dragging;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    /** Inside a scrolling page the list is given no height limit: it then shows all its rows. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasDragging = dragging;
        track(ev);
        if (dragging) {
            if (!wasDragging) {
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                finish(ev);
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                dragging = false;
                startPosition = INVALID_POSITION;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void track(MotionEvent ev) {
        if (!dragEnabled) {
            return;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                startPosition = pointToPosition((int) startX, (int) startY);
                dragging = false;
                if (startPosition != INVALID_POSITION && getParent() != null) {
                    // a scrolling page around the list must leave the row's drag to the list
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (startPosition != INVALID_POSITION && (Math.abs(ev.getY() - startY) > slop || Math.abs(ev.getX() - startX) > slop)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
    }

    private void finish(MotionEvent ev) {
        if (startPosition == INVALID_POSITION) {
            return;
        }
        float dx = ev.getX() - startX;
        if (Math.abs(dx) > getWidth() / 2 && Math.abs(dx) > Math.abs(ev.getY() - startY)) {
            if (removeListener != null) {
                removeListener.remove(startPosition);
            }
            return;
        }
        int to = pointToPosition((int) startX, (int) ev.getY());
        if (to == INVALID_POSITION) {
            to = ev.getY() < startY ? getFirstVisiblePosition() : getLastVisiblePosition();
        }
        if (to != INVALID_POSITION && to != startPosition && dropListener != null) {
            dropListener.drop(startPosition, to);
        }
    }
}
