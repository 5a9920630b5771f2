package com.gartelio.xtongda.widget.ninegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartelio.xtongda.model.Attachment;

import java.util.List;

/**
 * 动态的图片九宫格：最多 9 格；1 张时为一大格，4 张时 2×2，其余每行 3 格
 */
public class NineGridView extends ViewGroup {
    private static final int MAX_SIZE = 9;
    private final int spacing;
    private NineGridViewAdapter adapter;
    private int columns = 3;
    private int rows;
    private int cell;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (3 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(NineGridViewAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        List<Attachment> list = adapter.getImageInfo();
        int count = Math.min(list.size(), MAX_SIZE);
        columns = count == 4 ? 2 : Math.min(count, 3);
        rows = columns == 0 ? 0 : (count + columns - 1) / columns;
        for (int i = 0; i < count; i++) {
            final int index = i;
            ImageView imageView = adapter.generateImageView(getContext());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NineGridView.this.adapter.onImageItemClick(index);
                }
            });
            addView(imageView);
            adapter.onDisplayImage(imageView, list.get(i));
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = 0;
        if (rows > 0) {
            cell = getChildCount() == 1 ? width * 2 / 3 : (width - spacing * 2) / 3;
            height = cell * rows + spacing * (rows - 1) + getPaddingTop() + getPaddingBottom();
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (cell + spacing) * (i % columns);
            int top = getPaddingTop() + (cell + spacing) * (i / columns);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }
}
