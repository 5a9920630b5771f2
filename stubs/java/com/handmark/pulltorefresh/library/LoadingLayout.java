// Stand-in for the PullToRefresh library's LoadingLayout: the header/footer row (spinner and label) shown while pulling or refreshing.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class LoadingLayout extends LinearLayout implements ILoadingLayout {
    private final ProgressBar progress;
    private final TextView label;
    private CharSequence pullLabel;
    private final CharSequence releaseLabel = "松开刷新";
    private final CharSequence refreshingLabel = "正在加载...";

    LoadingLayout(Context context, boolean start) {
        super(context);
        setGravity(Gravity.CENTER);
        pullLabel = start ? "下拉刷新" : "上拉加载更多";
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(View.GONE);
        addView(progress);
        label = new TextView(context);
        label.setPadding((int) (8 * getResources().getDisplayMetrics().density), 0, 0, 0);
        label.setText(pullLabel);
        addView(label);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        this.pullLabel = pullLabel;
        if (progress.getVisibility() != View.VISIBLE) {
            label.setText(pullLabel);
        }
    }

    void showPull(boolean readyToRelease) {
        progress.setVisibility(View.GONE);
        label.setText(readyToRelease ? releaseLabel : pullLabel);
    }

    void showRefreshing() {
        progress.setVisibility(View.VISIBLE);
        label.setText(refreshingLabel);
    }
}
