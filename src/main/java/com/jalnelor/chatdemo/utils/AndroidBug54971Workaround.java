package com.jalnelor.chatdemo.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 全屏或透明状态栏时 adjustResize 不起作用：软键盘弹出时把内容区的高度改为键盘以上的可见高度，收起时还原。
 */
public class AndroidBug54971Workaround {
    private final View mChildOfContent;
    private int usableHeightPrevious;

    public static void assistActivity(View content) {
        if (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
            new AndroidBug54971Workaround(((ViewGroup) content).getChildAt(0));
        }
    }

    private AndroidBug54971Workaround(View child) {
        mChildOfContent = child;
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        if (usableHeightNow == usableHeightPrevious) {
            return;
        }
        int sansKeyboard = mChildOfContent.getRootView().getHeight();
        int heightDifference = sansKeyboard - usableHeightNow;
        ViewGroup.LayoutParams params = mChildOfContent.getLayoutParams();
        if (params != null) {
            if (heightDifference > sansKeyboard / 4) {
                params.height = sansKeyboard - heightDifference;
            } else {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
        }
        usableHeightPrevious = usableHeightNow;
    }
}
