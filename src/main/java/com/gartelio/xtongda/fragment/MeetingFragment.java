/*
 * Lists the user's meetings ten per page in a pull-to-refresh list and lets the user join one as a
 * video room. It also opens the meeting-application screen from the title bar or the create
 * button. All data comes through requestData, which takes one of two listeners: pullDown replaces
 * the list and adapter, and pullUp appends the next page to them. The page field is shared state:
 * pull-down and onResume reset it to 1, while pull-up raises it before requesting and lowers it
 * again when the page comes back empty or the request fails. Tapping a row hands that meeting's
 * video conference id to enterMeeting.
 */
package com.gartelio.xtongda.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseFragment;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.MeetingsAdapter;
import com.gartelio.xtongda.content.MeetingApplysActivity;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.MettBena;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.liteav.login.model.ProfileManager;
import com.tencent.liteav.meeting.ui.MeetingMainActivity;

import java.util.ArrayList;

public class MeetingFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private final int REQUEST_CODE = 100;
    private TextView creat_meeting;
    private PullToRefreshListView pListView;
    private MeetingsAdapter adapter;
    private ArrayList<MettBena> mList;
    private int page = 1;
    private Context mContext;
    LinearLayout language_setting, setting, about, more_foot, more_phone
            , more_scanner, edit_password, web_setting;
    private int jumpCode = -1;
    private TextView more_edit;
    private ImageView avatar;
    private TextView name;
    private TextView role;

    private TextView mTitleTV,tv_nodata;
    private TextView mAddTV;

    /**
     * enterMeeting always passes VIDEO_QUALITY_HD; the fast value is declared beside it.
     */
    public static final int VIDEO_QUALITY_FAST = 0;  //流畅
    public static final int VIDEO_QUALITY_HD = 1;    //高清

    private int mAudioQuality;
    private int mVideoQuality;
    private boolean mOpenCamera;

    private boolean mOpenAudio;
    private View view;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls. If it still sits in a previous
        // parent it is detached first, because a view can have only one parent and adding it to
        // the new container would otherwise throw.
        if (view == null) {
            view = inflater.inflate(R.layout.activity_mettings, container, false);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Views are looked up and listeners set again on every call, and page 1 is requested each
        // time the view is created.
        initView();
        requestData(pullDown);
        setListener();
        return view;
    }

    private void initView() {
        mTitleTV =  view.findViewById(R.id.textTitleName);
        mAddTV =  view.findViewById(R.id.textTitleRight2);
        tv_nodata=view.findViewById(R.id.tv_nodata);
        pListView = (PullToRefreshListView) view.findViewById(R.id.pullListView);
        creat_meeting = (TextView) view.findViewById(R.id.creat_meeting);
        pListView.setScrollbarFadingEnabled(true);
        // Mode BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next
        // page.
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAddTV.setBackgroundResource(R.mipmap.ic_title_add);
        mTitleTV.setText("会议");
        tv_nodata.setText("暂无会议");
        pListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.text_pull_up));
        // After 500 ms the list is put into its refreshing state, so the loading indicator shows
        // while the first request runs.
        pListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pListView.setRefreshing(true);

            }

            ;
        }, 500);
        // The list shows ll_nodata by itself whenever its adapter is empty, separately from the
        // tv_nodata that pullDown toggles.
        pListView.setEmptyView(view.findViewById(R.id.ll_nodata));
    }

    private void setListener() {
        mTitleTV.setOnClickListener((View.OnClickListener) this);
        pListView.setOnRefreshListener(this);
        creat_meeting.setOnClickListener((View.OnClickListener) this);
        mAddTV.setOnClickListener((View.OnClickListener) this);
        pListView.setOnItemClickListener(onItemClickListener);
    }

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The saved user name becomes the display name inside the room.
            String uName = Cfg.loadStr(mContext, "userName", "");
            // Rows are offset by one for the list's header, so position 1 maps to mList index 0. A
            // null conference id shows a toast instead of joining.
            if (mList.get(position-1).getVideoConfId()!=null){
                enterMeeting(mList.get(position-1).getVideoConfId(), uName);
            }else{
                Toast.makeText(mContext,"此会议目前没有会议id",Toast.LENGTH_SHORT).show();
            }

        }

    };

    private void enterMeeting(String roomNuber, String uName) {
        // The uid comes from the current user model held by ProfileManager.
        String uid = ProfileManager.getInstance().getUserModel().userId;
        // "123" gives room 123. An id that is not an integer shows a toast instead of joining.
        int i = 10000;
        try {
            i = Integer.parseInt(roomNuber);
        } catch (Exception e) {
            Toast.makeText(mContext,"此会议目前没有会议id",Toast.LENGTH_SHORT).show();
            return;
        }
        int room = i;
        // Every room joined from here uses audio quality 3, camera and microphone on, and HD
        // video.
        mAudioQuality = 3;
        mOpenCamera = true;
        mOpenAudio = true;
        mVideoQuality = VIDEO_QUALITY_HD;
        String avataar = Cfg.loadStr(mContext, "avatar", "");
        // headUrl joins the saved server address "regUrl", Info.icon and the saved avatar name
        // with no separator added.
        String headUrl = Cfg.loadStr(mContext, "regUrl", "") + Info.icon + avataar;
        MeetingMainActivity.enterRoom(mContext, room, uid, uName, headUrl, mOpenCamera, mOpenAudio, mAudioQuality, mVideoQuality);
    }

    /**
     * Reloading page 1 here means that returning to this screen discards any pages appended by
     * pull-up.
     */
    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        requestData(pullDown);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textTitleRight2:
                Intent intent = new Intent(mContext, MeetingApplysActivity.class);
                intent.putExtra("cj", "1");
                startActivity(intent);

                break;
            case R.id.creat_meeting:
                Intent intent1 = new Intent(mContext, MeetingApplysActivity.class);
                intent1.putExtra("cj", "1");
                startActivity(intent1);
                break;
        }


    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        requestData(pullDown);
    }

    RequestListener pullDown = new RequestListener() {
        @Override
        public void onSuccess(Object obj) {
            JSONObject object = JSON.parseObject(obj.toString());
            // Replaces both mList and adapter. pullUp appends to this list and notifies this
            // adapter, creating them if no pull-down has succeeded yet.
            mList = (ArrayList<MettBena>) JSON.parseArray(object.getString("obj"), MettBena.class);
            adapter = new MeetingsAdapter(mContext, mList);
            // On an empty first page the list is hidden and tv_nodata plus the create button take
            // its place. The adapter is still created here so that pullUp can append to it.
            if (mList.size() != 0) {
                tv_nodata.setVisibility(View.GONE);
                pListView.setVisibility(View.VISIBLE);
                pListView.setAdapter(adapter);
                creat_meeting.setVisibility(View.GONE);
            } else {
                tv_nodata.setVisibility(View.VISIBLE);
                creat_meeting.setVisibility(View.VISIBLE);
                pListView.setVisibility(View.GONE);
            }
            // The refresh spinner is stopped and any progress dialog dismissed on both success and
            // failure.
            pListView.onRefreshComplete();
            DialogUtil.getInstance().dismissProgressDialog();

        }

        @Override
        public void onFailure(Object obj) {
            pListView.onRefreshComplete();
            DialogUtil.getInstance().dismissProgressDialog();

        }
    };

    RequestListener pullUp = new RequestListener() {
        @Override
        public void onSuccess(Object obj) {
            JSONObject object = JSON.parseObject(obj.toString());
            JSONArray array = object.getJSONArray("obj");

            // An empty page means no more meetings. page is set back to the last loaded page and
            // the end-of-list message is shown.
            if (array.size() == 0) {
                page--;
                ShowToast(getString(R.string.err_msg_over));
            } else {
                if (mList == null) {
                    mList = new ArrayList<>();
                    adapter = new MeetingsAdapter(mContext, mList);
                    pListView.setAdapter(adapter);
                }
                mList.addAll(JSON.parseArray(array.toString(), MettBena.class));
                adapter.notifyDataSetChanged();
            }
            pListView.onRefreshComplete();


        }

        @Override
        public void onFailure(Object obj) {

            page--;
            pListView.onRefreshComplete();


        }
    };


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Example: with pages 1 and 2 shown, pulling up sets page to 3. If page 3 is empty or the
        // request fails, page drops back to 2, so the next pull-up asks for page 3 again.
        page++;

        requestData(pullUp);

    }

    /**
     * 请求数据
     */
    private void requestData(RequestListener backListener) {
        RequestParams params = new RequestParams();
        params.put("page", String.valueOf(page));
        params.put("pageSize", "10");
        params.put("useFlag", "true");
        RequestGet("/meeting/v1/MyMeeting", params, backListener);
    }


}
