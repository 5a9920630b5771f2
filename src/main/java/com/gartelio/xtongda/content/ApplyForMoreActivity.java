/*
 * Shows two list pages in a ViewPager under two header tabs, one tab per page. Tapping a tab moves
 * the pager. Every page change, whether from a tap or a swipe, goes through pageChangeListener,
 * which resets both tabs with changeTextViewColor and then highlights the current one with
 * changeSelectedTabState. initDate builds the views list that pAdapter serves. The first page's
 * list is bound to an adapter over chartBeans, which starts empty, and the second page has no
 * adapter.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.ApplyForMoreAdapter;
import com.gartelio.xtongda.adapter.ApplyForMoreVoiceAdapter;
import com.gartelio.xtongda.model.WorkFlowBean;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ApplyForMoreActivity extends BaseActivity implements View.OnClickListener{

    private ViewPager vp;
    private TextView apply_msg;
    private TextView apply_chart;
    private ListView lv1, lv2;
    private ArrayList<View> views;
    private View animView;
    private Context mContext;
    private ArrayList<WorkFlowBean> chartBeans;//审核流程记录/审核流程图列表
    private ApplyForMoreVoiceAdapter adapter1;
    private ApplyForMoreAdapter adapter2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gapp_applyfor_more);

        mContext = this;
        initView();
        initDate();
    }

    private void initView(){
        vp = (ViewPager) findViewById(R.id.applyfor_vp);
        apply_msg = (TextView) findViewById(R.id.rb_flow_message);
        apply_chart = (TextView) findViewById(R.id.rb_flowchart);

        // A limit of 2 keeps both pages attached while the user moves between them.
        vp.setOffscreenPageLimit(2);
        vp.setOnPageChangeListener(pageChangeListener);
        vp.setAdapter(pAdapter);
        // Reset has to come before highlighting because changeTextViewColor overwrites both tabs.
        // Page 0 is the starting page, so its tab is highlighted here.
        changeTextViewColor();
        changeSelectedTabState(0);
        apply_chart.setOnClickListener(this);
        apply_msg.setOnClickListener(this);
    }

    /**
     * 初始化两个分页的列表
     */
    @SuppressLint("InflateParams")
    private void initDate() {

        chartBeans = new ArrayList<WorkFlowBean>();
        /**
         * @布局 审核流程
         */
        adapter1 = new ApplyForMoreVoiceAdapter(ApplyForMoreActivity.this.getApplicationContext(), chartBeans);
        views = new ArrayList<View>();
        View v1 = LayoutInflater.from(mContext).inflate(R.layout.item_applyfor_more, null);
        lv1 = (ListView) v1.findViewById(R.id.applyfor_more_lv);
        lv1.setAdapter(adapter1);
        // views holds the ListViews in page order, and pAdapter indexes it by position, so index 0
        // is the message tab's page and index 1 the chart tab's.
        views.add(lv1);
        /**
         * @布局 审核流程图
         */

        View v2 = LayoutInflater.from(mContext).inflate(R.layout.item_applyfor_more, null);
        lv2 = (ListView) v2.findViewById(R.id.applyfor_more_lv);
        views.add(lv2);
    }

    private void requestData(String pageSize) {
    }

    /**
     * 设置ViewPager选中页时 头部按钮背景变化事件
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int pos) {
            changeTextViewColor();
            changeSelectedTabState(pos);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * ViewPager适配器
     */
    PagerAdapter pAdapter = new PagerAdapter() {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is inserted at index position and returned as the page key, which
            // isViewFromObject then matches by identity.
            container.addView(views.get(position), position);
            return views.get(position);
        }

        @Override
        public int getCount() {
            // The count is fixed at two to match the two entries initDate puts into views.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    };

    /**
     * 将头部按钮重置为未选中状态
     */
    @SuppressLint("NewApi")
    private void changeTextViewColor() {
        apply_msg.setTextColor(getResources().getColor(R.color.title_button_white));
        apply_msg.setBackgroundResource(R.drawable.apphub_top_left);
        apply_chart
                .setTextColor(getResources().getColor(R.color.title_button_white));
        apply_chart.setBackgroundResource(R.drawable.apphub_top_right);
    }

    /**
     * 设置当前页对应的头部按钮为选中状态
     */
    private void changeSelectedTabState(int position) {
        // Positions other than 0 and 1 match no case and leave both tabs in their reset look.
        switch (position) {
            case 0:
                apply_msg.setTextColor(getResources().getColor(R.color.title_button_blue));
                apply_msg.setBackgroundResource(R.drawable.apphub_top_left_focused);
                break;
            case 1:
                apply_chart.setTextColor(getResources().getColor(R.color.title_button_blue));
                apply_chart.setBackgroundResource(R.drawable.apphub_top_right_focused);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rb_flow_message:
                // setCurrentItem changes the page, and the resulting page-change callback updates
                // the tabs, so the click handler does not restyle them itself.
                vp.setCurrentItem(0);
                break;
            case R.id.rb_flowchart:
                vp.setCurrentItem(1);
                break;
            default:
                break;
        }
    }
}
