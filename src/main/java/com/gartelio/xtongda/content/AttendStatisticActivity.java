/*
 * Shows two attendance-statistics pages in a ViewPager, AttendStatisticCompFragment first and
 * AttendStatisticMineFragment second, chosen through a two-button RadioGroup. The radio group and
 * the pager keep each other in step: checking a button moves the pager to that page, and swiping
 * to a page clicks the matching button.
 */
package com.gartelio.xtongda.content;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.fragment.AttendStatisticCompFragment;
import com.gartelio.xtongda.fragment.AttendStatisticMineFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到统计
 */
public class AttendStatisticActivity extends BaseActivity {
    private TextView title, right;
    private RadioGroup statistic_rg;
    private RadioButton statistic_comp, statistic_mine;
    private ViewPager viewPager;
    private List<Fragment> fragment_list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic);

        initView();
        // Clicking the first button checks it, and its listener moves to page 0, so the screen
        // opens on the first page with the matching button checked.
        statistic_comp.performClick();
    }

    private void initView() {
        title = findViewById(R.id.textTitleName);
        title.setText(R.string.signStatistics);
        right = findViewById(R.id.textTitleRight2);
        // The right-hand title is hidden, though its text is still set.
        right.setVisibility(View.GONE);
        right.setText(R.string.signTable);
        statistic_rg = findViewById(R.id.attend_statistic_rg);
        statistic_comp = findViewById(R.id.attend_statistic_comp);
        statistic_mine = findViewById(R.id.attend_statistic_mine);
        viewPager = findViewById(R.id.attend_statistic_vp);
        // The order of adding fixes page indexes at 0 and 1, and both the radio switch and
        // onPageSelected rely on that order.
        fragment_list.add(new AttendStatisticCompFragment());
        fragment_list.add(new AttendStatisticMineFragment());
        viewPager.setAdapter(fragmentPagerAdapter);
        // A limit of 2 keeps both pages created, so switching does not rebuild either fragment.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(pageChangeListener);
        statistic_rg.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.attend_statistic_comp:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.attend_statistic_mine:
                    viewPager.setCurrentItem(1);
                    break;
            }
        }
    };
    /**
     * These listener and adapter fields are set before onCreate runs; getItem only returns the
     * fragments built in initView.
     */
    FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
        @Override
        public Fragment getItem(int position) {
            return fragment_list.get(position);
        }

        @Override
        public int getCount() {
            return fragment_list.size();
        }
    };
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the radio buttons matched to a page reached by swiping.
            if (position == 0) {
                statistic_comp.performClick();
            } else {
                statistic_mine.performClick();
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
