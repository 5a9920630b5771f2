package com.jalnelor.chatdemo.ui.activity_tool;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.ui.BaseActivity;
import com.jalnelor.chatdemo.utils.UtilsTool;

import java.util.ArrayList;

/**
 * Shows the pictures of a conversation (extra "images": paths or addresses) one per page,
 * starting at "clickedIndex". A tap closes it.
 */
public class ImageViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_image_view);
        final ArrayList<String> images = getIntent().getStringArrayListExtra("images") == null
                ? new ArrayList<String>() : getIntent().getStringArrayListExtra("images");
        int index = getIntent().getIntExtra("clickedIndex", 0);
        final TextView indicator = (TextView) findViewById(R.id.chat_image_index);
        ViewPager pager = (ViewPager) findViewById(R.id.chat_image_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImageViewActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                UtilsTool.imageload(ImageViewActivity.this, imageView, images.get(position), R.drawable.rc_ic_bubble_right_file);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + images.size());
            }
        });
        if (index >= 0 && index < images.size()) {
            pager.setCurrentItem(index);
        }
        indicator.setText(images.isEmpty() ? "" : (pager.getCurrentItem() + 1) + "/" + images.size());
    }
}
