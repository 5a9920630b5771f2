/*
 * Hosts the communication screen: a three-page ViewPager (messages, then a friend list or an
 * organization page, then meetings) behind a row of tab buttons and a plus button. onCreateView
 * shows a progress layout and requests the user list. On success the JSON obj field is cached; on
 * success or failure the XMPP host is resolved to a numeric address if needed, and then setTop
 * builds the pages and reveals the pager. The isFriends setting picks both the request URL and the
 * second page, and setTop records that choice in isShowAddFriend, which onClick uses to pick a
 * popup. The selected tab is kept as a string in zs, updated by tab clicks and page changes.
 */
package com.gartelio.xtongda.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseFragment;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.content.ChooseFriendActivity;
import com.gartelio.xtongda.content.ChoosePeoActivity;
import com.gartelio.xtongda.content.ChoosePeoNosWxActivity;
import com.gartelio.xtongda.content.MeetingApplysActivity;
import com.gartelio.xtongda.content.OrgnizePeopleActivity;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.utils.ACache;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DisplayUtil;
import com.gartelio.xtongda.utils.Info;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.ui.fragment.MessageListFragment;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommunicateFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Inflated once and kept across onCreateView calls, so the same view tree is handed back when
     * the fragment's view is recreated.
     */
    private View view;
    private ViewPager vp;
    private TextView mChat, mFrame, mMeet,search;
    private OrganizeFragment commFragment;
    private FriendListFragment friendListFragment;
    private MessageListFragment chatFragment;
    private MeetingFragment meetingFragment;
    private List<Fragment> mFragments;
    /**
     * Each popup is built lazily on its first show and reused afterwards; mPopupWindow serves
     * organization mode and mPopupWindowNew serves friend mode.
     */
    private PopupWindow mPopupWindow,mPopupWindowNew;
    /**
     * Set only by setTop, so it stays false until the user-list request has answered.
     */
    private boolean isShowAddFriend=false;
    private RelativeLayout progressLayout;
    private ImageView comm_new;
    /**
     * Selected tab as "0", "1" or "2"; null until a tab is clicked or a page is selected.
     */
    private String zs;
    /**
     * Kept from onAttach and used to build the meeting-application Intent in onClick.
     */
    Context mContext;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_communicate, container, false);
        }
        // A View can have only one parent, and returning a view still attached to the old
        // container makes the framework throw when it adds it again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        initView();
        getAllUser();
        return view;
    }

    private void initView() {
        progressLayout=(RelativeLayout)view.findViewById(R.id.progressLayout);
        vp = (ViewPager) view.findViewById(R.id.commun_vp);
        mChat = (TextView) view.findViewById(R.id.commun_chat);
        mFrame = (TextView) view.findViewById(R.id.commun_address_book);
        mMeet = (TextView) view.findViewById(R.id.commun_meeting);
        search = (TextView) view.findViewById(R.id.search);
        comm_new = (ImageView) view.findViewById(R.id.comm_new);
        // The pager stays hidden behind the progress layout until getAllUser's callback calls
        // setTop, because before then it has no adapter.
        progressLayout.setVisibility(View.VISIBLE);
        vp.setVisibility(View.GONE);
        search.setBackgroundResource(R.mipmap.ic_title_search);
        mChat.setOnClickListener(this);
        mFrame.setOnClickListener(this);
        mMeet.setOnClickListener(this);
        search.setOnClickListener(this);
        comm_new.setOnClickListener(this);

    }
    /**
     * Rebuilds the page list from scratch each time it is called, so the adapter always reflects
     * the current isFriends value. Example: isFriends "1" gives messages, friend list, meetings;
     * any other value, including empty, gives messages, organization, meetings.
     */
    public void setTop(){
        mFragments = new ArrayList<>();
        chatFragment = new MessageListFragment();
        mFragments.add(chatFragment);

        if (TextUtils.equals("1",Cfg.loadStr(getActivity(), "isFriends", ""))) {
            isShowAddFriend = true;
            friendListFragment = new FriendListFragment();
            mFragments.add(friendListFragment);
            mFrame.setText(getResources().getString(R.string.friend_list));
        }else {
            isShowAddFriend = false;
            commFragment = new OrganizeFragment();
            mFragments.add(commFragment);
            mFrame.setText(getResources().getString(R.string.oOrganizes));
        }
        meetingFragment = new MeetingFragment();
        mFragments.add(meetingFragment);
        // The adapter is given the child fragment manager, which requires the fragment to be
        // attached, so the pager is wired only while isAdded holds.
        if (isAdded()){
            MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager());
            vp.setPageMargin(10);
            vp.setAdapter(adapter);
            vp.setOnPageChangeListener(pageChangeListener);
            // With three pages, a limit of 3 keeps every page alive, so switching tabs never
            // recreates a page fragment.
            vp.setOffscreenPageLimit(3);

            // Resetting all tabs to their plain look before highlighting one is required, since
            // changeSelectedTabState only styles the chosen tab and never clears the others.
            changeTextViewColor();
            changeSelectedTabState(0);
        }

    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Called for both swipes and setCurrentItem from onClick, so tab styling and zs stay
            // in step with the visible page.
            changeTextViewColor();
            changeSelectedTabState(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Chooses the endpoint from the same isFriends setting that setTop reads: "0" selects the IM
     * user list, any other value, including empty, selects the general user list. Both callbacks
     * end in setTop, so the pages are built whether the request succeeds or fails.
     */
    public void getAllUser() {
        String add = "";
        if (Cfg.loadStr(getActivity(), "isFriends", "").equals("0"))
            add = Info.AllUserForIM;
        else
            add = Info.AllUserMsg;
        RequestGet(add, null, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                // A page left before the answer came has nothing to show it on.
                if (!isAdded()) {
                    return;
                }
                JSONObject json = JSON.parseObject(object.toString());
                // The obj field is stored as a string under key addressbook before setTop creates
                // the page fragments.
                ACache.get(getActivity()).put("addressbook",
                        json.getString("obj"));

                try {
                    // When the host already looks like an IPv4 address nothing is resolved;
                    // otherwise the name is looked up and ChatConst.XMPP_HOSTOUT is overwritten
                    // with the numeric address, so later calls take the first branch.
                    if (isIP(ChatConst.XMPP_HOSTOUT)) {
                    } else {
                        InetAddress address = InetAddress.getByName(ChatConst.XMPP_HOSTOUT);
                        ChatConst.XMPP_HOSTOUT = address.getHostAddress();
                    }
                    progressLayout.setVisibility(View.GONE);
                    vp.setVisibility(View.VISIBLE);
                    setTop();
                } catch (Exception e) {
                    progressLayout.setVisibility(View.GONE);
                    vp.setVisibility(View.VISIBLE);
                    setTop();
                }
            }

            @Override
            public void onFailure(Object object) {
                // Same isAdded guard as onSuccess: a detached fragment has no pager to reveal.
                if (!isAdded()) {
                    return;
                }
                try {
                    if (isIP(ChatConst.XMPP_HOSTOUT)) {
                    } else {
                        InetAddress address = InetAddress.getByName(ChatConst.XMPP_HOSTOUT);
                        ChatConst.XMPP_HOSTOUT = address.getHostAddress();
                    }
                    progressLayout.setVisibility(View.GONE);
                    vp.setVisibility(View.VISIBLE);
                    setTop();
                } catch (Exception e) {
                    progressLayout.setVisibility(View.GONE);
                    vp.setVisibility(View.VISIBLE);
                    setTop();

                }
            }
        });
    }

    public boolean isIP(String addr) {
        if (addr.length() < 7 || addr.length() > 15 || "".equals(addr)) {
            return false;
        }
        /**
         *
         * 判断IP格式和范围
         */
        String rexp = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";

        Pattern pat = Pattern.compile(rexp);

        Matcher mat = pat.matcher(addr);

        boolean ipAddress = mat.find();

        return ipAddress;
    }

    @SuppressLint("NewApi")
    private void changeTextViewColor() {
        mChat.setTextColor(getResources().getColor(R.color.title_button_white));
        mChat.setBackgroundResource(R.drawable.apphub_top_left);

        mFrame.setTextColor(getResources().getColor(R.color.title_button_white));
        mFrame.setBackgroundResource(R.drawable.apphub_top_rights);

        mMeet.setTextColor(getResources().getColor(R.color.title_button_white));
        mMeet.setBackgroundResource(R.drawable.apphub_top_right);
    }

    @SuppressLint("NewApi")
    private void changeSelectedTabState(int position) {
        switch (position) {
            case 0:
                zs="0";
                mChat.setTextColor(getResources().getColor(R.color.textcolor1));
                mChat.setBackgroundResource(R.drawable.apphub_top_left_focused);
                search.setVisibility(View.GONE);
                break;

            case 1:
                zs="1";
                mFrame.setTextColor(getResources().getColor(R.color.textcolor1));
                mFrame.setBackgroundResource(R.drawable.apphub_top_middle_focused);
                search.setVisibility(View.GONE);
                break;

            case 2:
                zs="2";
                mMeet.setTextColor(getResources().getColor(R.color.textcolor1));
                mMeet.setBackgroundResource(R.drawable.apphub_top_right_focused);
                search.setVisibility(View.GONE);

                break;
        }

    }

    /**
     * FragmentPagerAdapter calls getItem only for pages not already held by the child fragment
     * manager, so replacing mFragments does not swap pages that were already created.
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


    @Override
    public void onClick(View view) {
        // Each tab click sets zs at once, and setCurrentItem then fires onPageSelected, which sets
        // zs again and restyles the tabs. Before setTop the pager has no adapter, so only zs and
        // the search button change.
        switch (view.getId()) {
            case R.id.commun_chat:
                vp.setCurrentItem(0);
                zs="0";
                search.setVisibility(View.GONE);
                break;

            case R.id.commun_address_book:
                zs="1";
                search.setVisibility(View.GONE);
                vp.setCurrentItem(1);
                break;

            case R.id.commun_meeting :
                zs="2";
                search.setVisibility(View.GONE);
                vp.setCurrentItem(2);
                break;
            // In friend mode the friend popup always opens. Otherwise tabs 0 and 1 open the chat
            // popup and tab 2 opens the meeting application screen. Before the tabs are set up
            // (zs still null) nothing opens.
            case R.id.comm_new:
                if (isShowAddFriend){
                    showPopNew();
                }else {
                    if ("0".equals(zs)||"1".equals(zs)){
                        showPop();
                    }else if ("2".equals(zs)){
                        Intent s = new Intent(mContext, MeetingApplysActivity.class);
                        s.putExtra("cj","1");
                        startActivity(s);
                    }
                }
                break;

            case R.id.search:
                // The search button is hidden on every tab, so this branch runs only if something
                // else makes it visible.
                Intent intent = new Intent(getActivity(),OrgnizePeopleActivity.class);
                startActivity(intent);
                break;
        }
    }
    @SuppressLint({"RtlHardcoded", "InflateParams"})
    private void showPop() {
        if (mPopupWindow == null) {
            // 创建popupwindow编辑框
            final View popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_chat, null);
            TextView pw_framework_single = (TextView) popView.findViewById(R.id.pw_framework_single);
            TextView pw_framework_addchat = (TextView) popView.findViewById(R.id.pw_framework_addchat);
            mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 使其聚集 ，要想监听菜单里控件的事件就必须要调用此方法
            mPopupWindow.setFocusable(true);
            // 点击外面消失
            mPopupWindow.setOutsideTouchable(true);
            // PopupWindow dismisses on an outside touch or the back key on older Android versions
            // only when it has a background, so an empty BitmapDrawable is set.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), (Bitmap) null));

            /**
             * 添加事件
             */
            pw_framework_single.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ChoosePeoActivity.class);
                    // The first item opens ChoosePeoActivity with request 9; the second item below
                    // opens it with request 7.
                    intent.putExtra("request", 9);
                    startActivity(intent);
                    mPopupWindow.dismiss();
                }
            });

            pw_framework_addchat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ChoosePeoActivity.class);
                    intent.putExtra("request", 7);
                    startActivity(intent);
                    mPopupWindow.dismiss();

                }
            });
        }
        // Anchored at the top right and pushed down by 50dp plus the status bar height from
        // DisplayUtil. Example: at density 2.0 with a 48px status bar the popup sits 100 + 48 =
        // 148px from the top.
        mPopupWindow.showAtLocation(comm_new, Gravity.TOP | Gravity.RIGHT, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics()) + DisplayUtil.getStatusBarHeight(getActivity()));
    }

    @SuppressLint({"RtlHardcoded", "InflateParams"})
    private void showPopNew() {
        // Same construction as showPop but from the pop_chat_new layout. Its items open activities
        // for friend-mode users rather than ChoosePeoActivity.
        if (mPopupWindowNew == null) {
            // 创建popupwindow编辑框
            final View popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_chat_new, null);
            TextView pw_framework_single = (TextView) popView.findViewById(R.id.pw_framework_single_new);
            TextView pw_framework_addchat = (TextView) popView.findViewById(R.id.pw_framework_addchat_new);
            mPopupWindowNew = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 使其聚集 ，要想监听菜单里控件的事件就必须要调用此方法
            mPopupWindowNew.setFocusable(true);
            // 点击外面消失
            mPopupWindowNew.setOutsideTouchable(true);
            mPopupWindowNew.setBackgroundDrawable(new BitmapDrawable(getActivity().getResources(), (Bitmap) null));

            /**
             * 添加事件
             */
            pw_framework_single.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The add extra of "1" is sent only with this entry; the friend picker below
                    // gets only request 7.
                    Intent intent = new Intent(getActivity(), ChoosePeoNosWxActivity.class);
                    intent.putExtra("request", 7);
                    intent.putExtra("add","1");
                    startActivity(intent);
                    mPopupWindowNew.dismiss();
                }
            });

            pw_framework_addchat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), ChooseFriendActivity.class);
                    intent.putExtra("request", 7);
                    startActivity(intent);
                    mPopupWindowNew.dismiss();
                }
            });
        }
        // Uses the same 50dp plus status bar offset as showPop, so both popups appear in the same
        // place under the title bar.
        mPopupWindowNew.showAtLocation(comm_new, Gravity.TOP | Gravity.RIGHT, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics()) + DisplayUtil.getStatusBarHeight(getActivity()));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
