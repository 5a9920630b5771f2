/*
 * Draws the app groups cached under "appBean" as a column of AppHubFavFragmentWidget views in one
 * LinearLayout, passing this fragment to each widget. onCreateView keeps one inflated view and
 * finds the layout, then initDate parses the cache, filters each group's entries and adds one
 * widget per group. On a cache miss getApp fetches Info.GETAPP, stores the array and runs initDate
 * again. A tap reported through getData opens ThreeMenuActivity for an entry with children, or a
 * link for one without.
 */
package com.gartelio.xtongda.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseFragment;
import com.gartelio.xtongda.MyApplication;
import com.gartelio.xtongda.R;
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
import java.util.Iterator;
import java.util.List;

public class ApplyFragment extends BaseFragment implements AppHubFavFragmentWidget.AppOnClickListener,
        View.OnClickListener {

    private LinearLayout layout;
    private View view;
    private ViewPager vp;
    private List<Fragment> mFragments;
    private TextView yingyong, changyong;
    private List<FavorBeanList> favorBean2 = new ArrayList<FavorBeanList>();
    private String host = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A kept view may still be attached to its old parent; it is detached first, as a view
        // that has a parent cannot be added to the new container.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_application, container, false);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        initView(inflater, container);
        initDate();
        return view;
    }


    @SuppressLint("NewApi")
    private void initView(LayoutInflater inflater, ViewGroup container) {
        layout = (LinearLayout) view.findViewById(R.id.app_layout);
    }

    @SuppressLint("NewApi")
    private void changeTextViewColor() {
        yingyong.setTextColor(getResources().getColor(R.color.title_button_white));
        yingyong.setBackgroundResource(R.drawable.apphub_top_left);
        changyong.setTextColor(getResources().getColor(R.color.title_button_white));
        changyong.setBackgroundResource(R.drawable.apphub_top_right);
    }

    private void initDate() {
        host = Cfg.loadStr(MyApplication.mContext, "regUrl", "");
        ACache aCache = ACache.get(MyApplication.getInstance());
        List<FavorBean> list = new ArrayList<FavorBean>();
        // Each cached group becomes one widget. On a cache miss getApp fills the cache and draws
        // the groups when the answer arrives.
        if (aCache.getAsJSONArray("appBean") != null) {
            favorBean2 = JSON.parseArray(aCache.getAsJSONArray("appBean").toString(), FavorBeanList.class);
            // The view is reused, so the widgets of an earlier pass are taken out first.
            for (int i = layout.getChildCount() - 1; i >= 0; i--) {
                if (layout.getChildAt(i) instanceof AppHubFavFragmentWidget) {
                    layout.removeViewAt(i);
                }
            }
            // Groups are added in list order, each widget getting its group and its index i.
            for (int i = 0; i < favorBean2.size(); i++) {
                // keep only entries whose isShowFunc is empty or "0"
                Iterator<FavorBean> iterator = favorBean2.get(i).getChild().iterator();
                while (iterator.hasNext()) {
                    FavorBean favorBean = iterator.next();
                    // TextUtils.isEmpty is true for null as well, so a null or empty flag keeps
                    // the entry.
                    if (!TextUtils.isEmpty(favorBean.getIsShowFunc())
                            && !favorBean.getIsShowFunc().equals("0")) {
                        // Removing through the iterator edits the group's child list in place
                        // during the walk, without a ConcurrentModificationException.
                        iterator.remove();
                    }
                }
                AppHubFavFragmentWidget aw = new AppHubFavFragmentWidget(getActivity(), favorBean2.get(i),
                        this, i);
                layout.addView(aw);
            }
        } else {
            // Nothing is drawn yet; the widgets appear only when the request succeeds.
            getApp();
        }
    }

    /**
     * A non-empty child list opens ThreeMenuActivity with the title and children; an empty one
     * hands url and title to IntentUtils.showIntent. The list must not be null, as size() is
     * called on it.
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

    public void getApp() {
        RequestGet(Info.GETAPP, null, new RequestListener() {
            @Override
            public void onSuccess(Object result) {
                JSONObject jsonobject = JSON.parseObject(result.toString());
                // Only a "flag" of "true" refreshes the cache and the widgets; any other value
                // leaves the page as it is.
                if (jsonobject.getString("flag").equals("true")) {
                    // The "obj" array replaces the old entry in string form, the form initDate
                    // reads back with getAsJSONArray.
                    ACache.get(MyApplication.getInstance()).remove("appBean");
                    ACache.get(MyApplication.getInstance()).put("appBean", jsonobject.getJSONArray("obj").toString());
                    // The groups are drawn from the cache just filled, while this page is still shown.
                    if (isAdded()) {
                        initDate();
                    }
                }
            }

            @Override
            public void onFailure(Object error) {
                // A failure only closes the progress dialog; no widgets are drawn and no new
                // request is made here.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View arg0) {
    }

}
