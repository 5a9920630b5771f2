/*
 * Shows a two-page ViewPager, an ApplyFragment then a CommonlyFragment, under two text tabs and a
 * search icon. onCreateView keeps one inflated view, initView wires the tabs and pager, and
 * initDate loads the "appBean" group list from ACache or, on a miss, has getApp fetch it. Tab
 * clicks move the pager, and each page change repaints the tabs: both are reset to the plain look,
 * then the selected one gets the focused look. The search icon opens ApplicationActivity with the
 * loaded groups, and getData sends an app tap to a submenu or a link.
 */
package com.gartelio.xtongda.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseFragment;
import com.gartelio.xtongda.MyApplication;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.content.ApplicationActivity;
import com.gartelio.xtongda.content.ThreeMenuActivity;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.model.FavorBean;
import com.gartelio.xtongda.model.FavorBeanList;
import com.gartelio.xtongda.utils.ACache;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.IntentUtils;
import com.gartelio.xtongda.widget.mywidget.AppHubFavFragmentWidget;
import com.jalnelor.chatdemo.utils.Cfg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ApplicationFragment extends BaseFragment implements AppHubFavFragmentWidget.AppOnClickListener,
        View.OnClickListener {

    private LinearLayout layout;
    /**
     * Inflated once and kept, so later onCreateView calls reuse the same view tree.
     */
    private View view;
    private ViewPager vp;
    private List<Fragment> mFragments;
    private TextView yingyong, changyong;
    private ImageView searches;
    /**
     * Starts empty, so a search click before any load sends an empty list rather than null.
     */
    private List<FavorBeanList> favorBean2 = new ArrayList<FavorBeanList>();
    private String host = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_applications, container, false);
        }
        // A kept view may still be attached to its old parent; it is detached first, because a
        // view that already has a parent cannot be added to the new container.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Both steps run on every onCreateView, so the pager gets a new adapter and two new child
        // fragments each time.
        initView(inflater, container);
        initDate();
        return view;
    }


    @SuppressLint("NewApi")
    private void initView(LayoutInflater inflater, ViewGroup container) {
        yingyong = (TextView) view.findViewById(R.id.app_yingyong);
        changyong = (TextView) view.findViewById(R.id.app_changyong);
        searches = (ImageView) view.findViewById(R.id.searches);
        vp = (ViewPager) view.findViewById(R.id.app_vp);
        yingyong.setOnClickListener(this);
        changyong.setOnClickListener(this);
        searches.setOnClickListener(this);
        ApplyFragment apply = new ApplyFragment();
        CommonlyFragment commonly = new CommonlyFragment();
        mFragments = new ArrayList<Fragment>();
        mFragments.add(apply);
        mFragments.add(commonly);

        // getChildFragmentManager needs the fragment attached; when it is not, the pager is left
        // without an adapter and the tabs stay unstyled.
        if (isAdded()) {
            MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
            vp.setPageMargin(10);
            vp.setAdapter(adapter);
            vp.setOnPageChangeListener(pageChangeListener);
            // With two pages, a limit of 2 keeps both child fragments alive while either is shown.
            vp.setOffscreenPageLimit(2);
            // Reset both tabs, then mark page 0, the pager's starting page, as selected.
            changeTextViewColor();
            changeSelectedTabState(0);
        }
    }

    /**
     * Position 0 gives ApplyFragment and 1 gives CommonlyFragment; the count follows mFragments.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            changeTextViewColor();
            changeSelectedTabState(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    @SuppressLint("NewApi")
    private void changeTextViewColor() {
        yingyong.setTextColor(getResources().getColor(R.color.title_button_white));
        yingyong.setBackgroundResource(R.drawable.apphub_top_left);
        changyong.setTextColor(getResources().getColor(R.color.title_button_white));
        changyong.setBackgroundResource(R.drawable.apphub_top_right);
    }

    @SuppressLint("NewApi")
    private void changeSelectedTabState(int position) {
        switch (position) {
            case 0:
                yingyong.setTextColor(getResources().getColor(R.color.textcolor1));
                yingyong.setBackgroundResource(R.drawable.apphub_top_left_focused);
                break;
            case 1:
                changyong.setTextColor(getResources().getColor(R.color.textcolor1));
                changyong.setBackgroundResource(R.drawable.apphub_top_right_focused);
                break;
        }
    }

    private void initDate() {
        host = Cfg.loadStr(MyApplication.mContext, "regUrl", "");
        ACache aCache = ACache.get(MyApplication.getInstance());
        List<FavorBean> list = new ArrayList<FavorBean>();
        // favorBean2 is filled from the cached "appBean" array. On a cache miss, getApp stores the
        // array and fills favorBean2 once the request succeeds.
        if (aCache.getAsJSONArray("appBean") != null) {
            favorBean2 = JSON.parseArray(aCache.getAsJSONArray("appBean").toString(), FavorBeanList.class);
        } else {
            getApp();
        }
    }

    /**
     * An entry with children opens ThreeMenuActivity with the title and child list; an empty list
     * means a leaf, whose url and title go to IntentUtils.showIntent. The list must not be null,
     * as size() is called on it.
     */
    public void IntentApp(String url, String title, List<FavorBean> list) {
        Intent intent = new Intent();
        if (list.size() != 0) {
            intent.setClass(getActivity(), ThreeMenuActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("childData", (Serializable) list);
            startActivity(intent);
        } else {
            IntentUtils.showIntent(getActivity(), url, title);
        }
    }

    @Override
    public void getData(String url, String title, List<FavorBean> list) {
        IntentApp(url, title, list);
    }

    /**
     * Fetches Info.GETAPP through the base class's RequestGet with no parameters.
     */
    public void getApp() {
        RequestGet(Info.GETAPP, null, new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                JSONObject jsonobject = JSON.parseObject(result.toString());
                // Only a "flag" of "true" counts; any other value leaves the cache and favorBean2
                // as they were.
                if (jsonobject.getString("flag").equals("true")) {
                    // The old entry is removed, then the "obj" array is stored in string form,
                    // which initDate later reads back with getAsJSONArray.
                    ACache.get(MyApplication.getInstance()).remove("appBean");
                    ACache.get(MyApplication.getInstance()).put("appBean", jsonobject.getJSONArray("obj").toString());
                    favorBean2 = JSON.parseArray(jsonobject.getJSONArray("obj").toString(), FavorBeanList.class);
                }
            }

            @Override
            public void onFailure(Object error) {
                // A failure only closes the progress dialog; favorBean2 keeps whatever it held.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The tab clicks only move the pager; onPageSelected then restyles the tabs.
        switch (v.getId()) {
            case R.id.app_yingyong:
                vp.setCurrentItem(0);
                break;
            case R.id.app_changyong:
                vp.setCurrentItem(1);
                break;
            case R.id.searches:
                Intent intent = new Intent(getActivity(), ApplicationActivity.class);
                // Sends favorBean2 as it was loaded from the cache or the request, which may be empty.
                intent.putExtra("applice", (Serializable) favorBean2);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
