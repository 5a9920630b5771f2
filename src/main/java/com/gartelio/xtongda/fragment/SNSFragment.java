/*
 * Shows a paged social feed in a pull-to-refresh list, headed by the current user's avatar and
 * name. The root view is built once; setData attaches an adapter over an empty list and requests
 * page 1. Pulling down reloads page 1 and pulling up asks for the next page, ten items per
 * request. mList and page are shared by the request callbacks, by the methods that patch like and
 * comment counts from a returned Intent, and by the adapter's DeleteInterface callbacks. ShowPop
 * offers a delete button, which calls DeleteDeta, and DeleteDeta removes the item once the server
 * answers with flag "true".
 */
package com.gartelio.xtongda.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseFragment;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.SNSAdapter;
import com.gartelio.xtongda.content.SNSNewSayActivity;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.model.SNSBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.view.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class SNSFragment extends BaseFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, SNSAdapter.DeleteInterface {

    private View                           view;
    public TextView                        mCamera;
    private ImageView                      imageTitleBack;
    private TextView                       mTitle;
    private PullToRefreshListView          pListView;
    private ListView                       mListView;
    private SNSAdapter                     adapter;
    /**
     * Makes the delayed auto-refresh in setUserVisibleHint fire only the first time the fragment
     * becomes visible.
     */
    private boolean                        isFirst = true;
    /**
     * Holds the page that was last requested, starting at 1. Pull-up raises it before the request,
     * and a failed load_more lowers it again.
     */
    private int                            page    = 1;
    /**
     * The callback compares flag against the literals "load_first" and "load_more", so these
     * values must stay equal to those literals.
     */
    private String loadFist = "load_first", loadMore = "load_more";
    /**
     * This is the feed shown by the adapter. A first load replaces it with the parsed list, and a
     * load_more appends to it.
     */
    private ArrayList<SNSBean> mList;
    private TextView name;
    private CircleImageView mIcon;
    private TextView sign;
    /**
     * mContext is set in onCreate and later cast to Activity in backgroundAlpha, so the host must
     * be an Activity.
     */
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is built, its listeners set and the first page requested only once; a recreated
        // view reuses the cached root without a new request.
        if (view == null) {
            view = initView(inflater, container);
            setListener();
            setData();
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        // The cached root may still be attached to an old container, and it must be detached
        // before it is returned again.
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }
    
    @SuppressLint("InflateParams")
	private View initView(LayoutInflater inflater,ViewGroup container) {
    	view = inflater.inflate(R.layout.fragment_tab_sns, container,false);
        mTitle = (TextView) view.findViewById(R.id.textTitleName);
        mTitle.setText(R.string.upComing);
        mCamera = (TextView) view.findViewById(R.id.textTitleRight2);
        mCamera.setBackgroundResource(R.mipmap.ic_title_camera);
        imageTitleBack = (ImageView) view.findViewById(R.id.imageTitleBack);
        imageTitleBack.setVisibility(View.GONE);
        pListView = (PullToRefreshListView) view.findViewById(R.id.sns_listview);
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        // getLoadingLayoutProxy(false, true) targets only the end (pull-up) loading layout, so
        // only the pull-up label changes here.
        pListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.text_pull_up));
        mListView = pListView.getRefreshableView();
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_sns_head, null);
        name = (TextView) inflate.findViewById(R.id.sns_head_name);
        mIcon = (CircleImageView) inflate.findViewById(R.id.sns_head_tuxiang);
        sign = (TextView) inflate.findViewById(R.id.sns_head_sign);
        // The profile header is inflated without a parent and added before setData attaches the
        // adapter; refreshInfos fills its avatar and name.
        mListView.addHeaderView(inflate);
    	return view;
    }
    private void setData() {
        mList = new ArrayList<SNSBean>();
        // The fragment itself is passed to the adapter as its DeleteInterface, so the adapter's
        // callbacks reach ShowPop and DeleteDeta.
        adapter = new SNSAdapter(getActivity(), mList, SNSFragment.this);
        pListView.setAdapter(adapter);
        requestData(page, loadFist);
    }

    private void setListener() {
        mCamera.setOnClickListener(this);
        pListView.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading the header on every resume shows any new avatar or name saved in Cfg while the
        // fragment was away.
        refreshInfos();
    }


    public void refreshInfos() {
    	String avatar = Cfg.loadStr(getActivity(), "avatar", "");
        String uid = Cfg.loadStr(getActivity(), "uid", "");
        String userName = Cfg.loadStr(getActivity(), "userName", "");
        UtilsTool.imageload_Circle(getActivity(),mIcon , avatar, userName, uid);
        name.setText(userName);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //相机
            case R.id.textTitleRight2:
                Intent intent = new Intent(mContext, SNSNewSayActivity.class);
                // The request goes through the host activity with request code 1, so the result
                // reaches the activity's onActivityResult, not this fragment's.
                getActivity().startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * Resets paging and reloads from page 1, replacing the list when the response is not empty.
     */
    public void refeshData() {
        page = 1;
        requestData(page, loadFist);
    }

    /**
     * 更新点赞或评论的个数
     *
     * @param intent
     */
    public void upDateComAndLike(Intent intent) {
        // The position extra defaults to 0, so a missing position patches the first item. likeNum
        // and isLike arrive as strings, while commentNum arrives as an int and is stored as text,
        // e.g. 3 becomes "3".
        int position = intent.getIntExtra("position", 0);
        int commentNum = intent.getIntExtra("commentNum", 0);
        mList.get(position).setLikeNum(intent.getStringExtra("likeNum"));
        mList.get(position).setCommentNum(commentNum + "");
        mList.get(position).setIsLike(intent.getStringExtra("isLike"));
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新评论的个数
     *
     * @param intent
     */
    public void updateCommentNum(Intent intent) {
        int position = intent.getIntExtra("position", 0);
        // The stored count must be a decimal string. It is parsed and incremented, e.g. "4"
        // becomes "5", because Integer.parseInt throws on anything else.
        int commentNum = Integer.parseInt(mList.get(position).getCommentNum()) + 1;
        mList.get(position).setCommentNum(commentNum + "");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        requestData(page, loadFist);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // page is raised before the request; onFailure lowers it again for a failed load_more.
        page++;
        requestData(page, loadMore);
    }

    // 获取网络数据
    private void requestData(final int page, final String flag) {
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(page));
        // Each request asks for ten items per page.
        params.put("pageSize", "10");
        params.put("useFlag", true);
        RequestPost_Host("/weChat/selectWeChat", params, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = JSON.parseObject(response.toString());
                JSONArray jsonArray = jsonObject.getJSONArray("obj");
                // A load_first with an empty array changes nothing, so the items already shown
                // stay until a non-empty page 1 arrives.
                if (flag.equals("load_first") && jsonArray.size() != 0) {
                    mList = (ArrayList<SNSBean>) JSON.parseArray(jsonArray.toString(), SNSBean.class);
                    for (int i = 0; i < mList.size(); i++) {
                        // Each attachment goes through setAttachment and the result is written
                        // back at the same index, before the list reaches the adapter.
                        if (mList.get(i).getAttachment().size() != 0) {
                            for (int j = 0; j < mList.get(i).getAttachment().size(); j++) {
                                Attachment attachment_new = setAttachment(mList.get(i).getAttachment().get(j));
                                mList.get(i).getAttachment().set(j, attachment_new);
                            }
                        }
                    }
                    // After this, mList points at the newly parsed list, and later load_more
                    // responses append to that list.
                    adapter.setData(mList);
                    pListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    if (mList.size() < 10) {
                        pListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        pListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }

                } else if (flag.equals("load_more") && jsonArray.size() != 0) {
                    List<SNSBean> list = JSON.parseArray(jsonArray.toString(), SNSBean.class);
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getAttachment().size() != 0) {
                            for (int j = 0; j < list.get(i).getAttachment().size(); j++) {
                                Attachment attachment_new = setAttachment(list.get(i).getAttachment().get(j));
                                list.get(i).getAttachment().set(j, attachment_new);
                            }
                        }
                    }
                    // New items are appended after the existing ones, which keeps the server's
                    // page order.
                    mList.addAll(list);
                    adapter.notifyDataSetChanged();
                    if (list.size() < 10) {
                        pListView.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        pListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else if (flag.equals("load_more") && jsonArray.size() == 0) {
                    ShowToast(getString(R.string.err_msg_over));
                    pListView.setMode(PullToRefreshBase.Mode.BOTH);
                }
                // Every success branch, including the one with no matching case, ends the refresh
                // indicator here.
                pListView.onRefreshComplete();
            }

            @Override
            public void onFailure(Object response) {
                // The rollback happens only if no other request has moved page in the meantime.
                // For example, if page 3 fails while the field is still 3, it becomes 2 and the
                // next pull-up asks for 3 again; if a pull-down has reset it to 1, it is left
                // alone.
                if (flag.equals("load_more") && SNSFragment.this.page == page) {
                    SNSFragment.this.page = page - 1;
                }
                pListView.onRefreshComplete();
            }
        }));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint calls can arrive many times, but only the first visible one starts
        // the programmatic refresh.
        if (isVisibleToUser && isFirst) {
            isFirst = false;
            setRefreshinData();
        }
    }

    public void setRefreshinData() {
        // setRefreshing(true) is posted to the list and runs 500 ms later.
        pListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pListView.setRefreshing(true);
            }
        }, 500);
    }

    @Override
    public void DeleteDeta(final int position, final String flag) {
        RequestParams params = new RequestParams();
        String path = "";
        // Only flag "7" calls the delete endpoint, and only that flag removes the item locally.
        // Any other flag posts to the update endpoint and leaves the list unchanged.
        if (flag.equals("7")) {
            path = "/weChat/deleteByPrimaryKey";
        } else {
            path = "/weChat/updateWeChatByPrimaryKey";
        }
        params.put("wid", mList.get(position).getWid());
        // The bean is captured here, and the reply removes that object rather than the index, so
        // the same item goes even if positions shift before the reply arrives.
        final SNSBean target = mList.get(position);
        RequestPost_Host(path, params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = JSON.parseObject(response.toString());
                String isSuccess = jsonObject.getString("flag");
                // Any flag other than "true" shows the network-error toast, and nothing is
                // removed.
                if (!isSuccess.equals("true")) {
                    ShowToast(mContext.getResources().getString(R.string.net_error));
                }
                if (flag.equals("7") && jsonObject.getString("flag").equals("true")) {
                    mList.remove(target);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Object response) {
            }
        });
    }

    @Override
    public void ShowPop(final int position) {
        View view = View.inflate(mContext, R.layout.pop_socialaddblacklist, null);
        // The last argument makes the popup focusable, so it takes touches and the back key while
        // it is shown.
        final PopupWindow mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new popOnDismissListener());
        // The window is dimmed to half alpha while the popup shows. The dismiss listener and both
        // buttons set it back to 1.
        backgroundAlpha(0.5f);
        // A background drawable is set, transparent here (color 0), alongside setOutsideTouchable.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.showAtLocation(pListView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 20, 20);
        View view1 = view.findViewById(R.id.line1);
        View view2 = view.findViewById(R.id.line2);
        Button bt1 = (Button) view.findViewById(R.id.pop_social_delete);
        Button bt2 = (Button) view.findViewById(R.id.pop_social_tip_off);
        Button bt3 = (Button) view.findViewById(R.id.pop_social_blacklist);
        Button bt4 = (Button) view.findViewById(R.id.pop_social_cancel);
        // Of the four buttons, only delete and cancel remain visible; the two other buttons and
        // both divider lines are hidden.
        bt2.setVisibility(View.GONE);
        bt3.setVisibility(View.GONE);
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
        bt1.setVisibility(View.VISIBLE);
        bt1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                // Delete always uses flag "7", which takes the delete endpoint and removes the
                // item locally once the server confirms.
                DeleteDeta(position, "7");
            }
        });
        bt4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });

    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole host window, for example 0.5f to dim it and 1f to restore
        // it.
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        ((Activity) mContext).getWindow().setAttributes(lp);
    }

    /**
     * Restores full window alpha however the popup closes, including outside touches, which the
     * buttons do not cover.
     */
    class popOnDismissListener implements android.widget.PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

}
