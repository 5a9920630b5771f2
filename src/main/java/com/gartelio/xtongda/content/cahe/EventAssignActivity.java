/*
 * Two-page screen listing event assignments: page 0 is Event_AssignNotSubmitFragment and page 1 is
 * Event_AssignSubmitFragment. A ViewPager shows the pages and a RadioGroup mirrors them. Each
 * one's listener moves the other, so a swipe and a tap always agree. The add button opens
 * EventAssignAddActivity in "add" mode. Any OK result can switch to the page named by its "item"
 * extra, then refreshes both fragments.
 */
package com.gartelio.xtongda.content.cahe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.fragment.cahe.Event_AssignNotSubmitFragment;
import com.gartelio.xtongda.fragment.cahe.Event_AssignSubmitFragment;

import java.util.ArrayList;
import java.util.List;

public class EventAssignActivity extends BaseActivity {

    RadioGroup mAssignRg;
    RadioButton mUnAssignRt, mAssignRt;
    TextView mTitle;
    ViewPager mAssignVp;
    /**
     * List order fixes the page index: fragment1 is page 0, fragment2 is page 1. Both the adapter
     * and the radio listeners rely on this.
     */
    List<Fragment> mFragmentList;
    Event_AssignNotSubmitFragment fragment1;
    Event_AssignSubmitFragment fragment2;
    Button mAssignAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_event_assign);
        initView();
        // Checking the first radio button fires onCheckedChangeListener, which shows page 0.
        mAssignVp.performClick();
        mUnAssignRt.setChecked(true);
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.textTitleName);
        mTitle.setText(getIntent().getStringExtra("title"));

        mAssignRg = (RadioGroup) findViewById(R.id.event_assign_rg);
        mUnAssignRt = (RadioButton) findViewById(R.id.event_unassign_rt);
        mAssignRt = (RadioButton) findViewById(R.id.event_assign_rt);
        mAssignVp = (ViewPager) findViewById(R.id.event_assign_vp);
        mAssignAdd = (Button) findViewById(R.id.event_assign_add);

        mFragmentList = new ArrayList<>();
        fragment1 = new Event_AssignNotSubmitFragment();
        fragment2 = new Event_AssignSubmitFragment();
        mFragmentList.add(fragment1);
        mFragmentList.add(fragment2);
        mAssignVp.setAdapter(fragmentPagerAdapter);
        // A limit of 2 with only two pages keeps both pages created while the user switches
        // between them.
        mAssignVp.setOffscreenPageLimit(2);
        mAssignVp.addOnPageChangeListener(pageChangeListener);
        mAssignRg.setOnCheckedChangeListener(onCheckedChangeListener);

        mAssignAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EventAssignActivity.this, EventAssignAddActivity.class);
                intent.putExtra("flag", "add");
                // The result arrives under code 83. onActivityResult does not check the request
                // code, so any OK result triggers the refresh.
                startActivityForResult(intent, 83);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // "0" or "1" picks page 0 or 1. A missing extra or any other value leaves the current
            // page as it is.
            String item = data != null ? data.getStringExtra("item") : null;
            if (data != null) {
                if (!TextUtils.isEmpty(item) && item.equals("0")) {
                    if (mAssignVp != null) {
                        mAssignVp.setCurrentItem(0);
                    }
                } else if (!TextUtils.isEmpty(item) && item.equals("1")) {
                    if (mAssignVp != null) {
                        mAssignVp.setCurrentItem(1);
                    }
                }
            }
            // Both fragments reload after every OK result, whichever page is shown.
            fragment1.setRefresh();
            fragment2.setRefresh();
        }
    }

    /**
     * Maps the checked radio button to the pager page: unassigned to 0, assigned to 1.
     */
    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.event_unassign_rt:
                    mAssignVp.setCurrentItem(0);
                    break;
                case R.id.event_assign_rt:
                    mAssignVp.setCurrentItem(1);
                    break;
            }
        }
    };

    /**
     * getItem returns the prebuilt instances from mFragmentList. The page count is that list's
     * size, currently 2.
     */
    FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

    };

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                mUnAssignRt.performClick();
            } else {
                mAssignRt.performClick();
            }
        }
    };
}
