/*
 * Hosts two event fragments in a ViewPager, with a two-button RadioGroup acting as tabs. The
 * buttons and the pager are kept in step both ways: checking a button moves the pager, and swiping
 * clicks the matching button. This loop ends because clicking a button that is already checked
 * raises no new change. The add button opens EventInfoActivity, and any OK result can switch the
 * page and always asks both fragments to refresh.
 */
package com.gartelio.xtongda.content.cahe;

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
import com.gartelio.xtongda.fragment.cahe.Event_NotsubmitFragment;
import com.gartelio.xtongda.fragment.cahe.Event_SubmitFragment;

import java.util.ArrayList;
import java.util.List;

public class EventPagerActivity extends BaseActivity{
    private TextView title;
    private RadioGroup event_pager_rg;
    private RadioButton event_pager_un, event_pager;
    private ViewPager viewPager;
    /**
     * Fixes the page order: index 0 is Event_NotsubmitFragment and index 1 is
     * Event_SubmitFragment, matching the radio ids and the "item" values read in onActivityResult.
     */
    private List<Fragment> fragment_list = new ArrayList<>();
    Event_NotsubmitFragment fragment1;
    Event_SubmitFragment fragment2;
    private Button add;
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_pager);
        initView();
        // Clicking the first button after the listeners are set checks it, and through
        // onCheckedChangeListener this shows page 0.
        event_pager_un.performClick();
    }

    private void initView() {
        type = getIntent().getStringExtra("type");
        title = (TextView) findViewById(R.id.textTitleName);
        title.setText(getIntent().getStringExtra("title"));

        add = (Button) findViewById(R.id.event_pager_add);
        add.setOnClickListener(mOnClickListener);

        event_pager_rg = (RadioGroup) findViewById(R.id.event_pager_rg);
        event_pager_un = (RadioButton) findViewById(R.id.event_pager_un);
        event_pager = (RadioButton) findViewById(R.id.event_pager);
        viewPager = (ViewPager) findViewById(R.id.event_pager_vp);
        fragment1 = new Event_NotsubmitFragment();
        fragment2 = new Event_SubmitFragment();
        fragment_list.add(fragment1);
        fragment_list.add(fragment2);
        viewPager.setAdapter(fragmentPagerAdapter);
        // With only two pages, a limit of 2 keeps the off-screen fragment in the pager while the
        // other one is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(pageChangeListener);
        event_pager_rg.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                Intent intent = new Intent(EventPagerActivity.this, EventInfoActivity.class);
            intent.putExtra("flag", "add");
            // Uses request code 10, but onActivityResult does not check the code and acts on any
            // OK result.
            startActivityForResult(intent, 10);
        }
    };

    RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.event_pager_un:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.event_pager:
                    viewPager.setCurrentItem(1);
                    break;
            }
        }
    };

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
            // Page 0 clicks the first button and every other position clicks the second, which
            // covers both pages.
            if (position == 0) {
                event_pager_un.performClick();
            } else {
                event_pager.performClick();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                // An "item" of "0" or "1" picks the page to show; any other value, or none, leaves
                // the current page.
                String selectItem = data.getStringExtra("item");
                if (!TextUtils.isEmpty(selectItem)) {
                    if (selectItem.equals("0")) {
                        if (viewPager != null) {
                            viewPager.setCurrentItem(0);
                        }
                    } else if (selectItem.equals("1")) {
                        if (viewPager != null) {
                            viewPager.setCurrentItem(1);
                        }
                    }
                }
            }
            // Both fragments refresh on every OK result, whether or not a page was chosen.
            fragment1.setRefresh();
            fragment2.setRefresh();
        }
    }

}
