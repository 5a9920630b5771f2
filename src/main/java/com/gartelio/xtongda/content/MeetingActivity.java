/*
 * Shows the user's meetings in a pull-to-refresh list loaded page by page from the MyMeeting
 * endpoint, and enters a video room for a tapped meeting. onResume, a pull-down and
 * onActivityResult with request code 10 each reset page to 1 and load through pullDown, which
 * replaces mList and builds a new adapter. A pull-up increments page and loads through pullUp,
 * which appends to that same mList and notifies the existing adapter, so it depends on a pull-down
 * having set both first. A row tap passes the row's conference id and the stored user name to
 * enterMeeting, which hands them to MeetingMainActivity.enterRoom.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.MeetingsAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.MettBena;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.liteav.login.model.ProfileManager;
import com.tencent.liteav.login.model.UserModel;
import com.tencent.liteav.meeting.ui.MeetingMainActivity;

import java.util.ArrayList;

public class MeetingActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Rows shown by the adapter; pullDown swaps in a new list and pullUp appends to the current
     * one.
     */
    private ArrayList<MettBena> mList;
    private MeetingsAdapter adapter;
    private TextView creat_meeting;
    private TextView mTitleTV;


    private TextView mAddTV;
    private PullToRefreshListView pListView;
    private TextView tv_nodata;
    /**
     * 1-based page number sent with each request; set to 1 before every replacing load and
     * incremented before each appending load.
     */
    private int page;
    /**
     * These four room settings are overwritten by enterMeeting just before each room entry.
     */
    private boolean mOpenCamera;
    private boolean mOpenAudio;
    private int mAudioQuality;
    private int mVideoQuality;
    /**
     * Values for mVideoQuality passed to enterRoom; only HD is used here.
     */
    public static final int VIDEO_QUALITY_FAST = 0;
    public static final int VIDEO_QUALITY_HD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mettings);
        initView();
        setListener();

    }

    private void initView() {
        mTitleTV = (TextView) findViewById(R.id.textTitleName);
        mAddTV = (TextView) findViewById(R.id.textTitleRight2);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        pListView = (PullToRefreshListView) findViewById(R.id.pullListView);
        creat_meeting = (TextView) findViewById(R.id.creat_meeting);
        pListView.setScrollbarFadingEnabled(true);
        // BOTH enables the pull-down gesture (reload page 1) and the pull-up gesture (next page),
        // routed to onPullDownToRefresh and onPullUpToRefresh.
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        mAddTV.setBackgroundResource(R.mipmap.ic_title_add);
        mTitleTV.setText("会议");
        tv_nodata.setText("暂无会议");
        // getLoadingLayoutProxy(false, true) targets only the footer, so this label applies to the
        // pull-up gesture.
        pListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.text_pull_up));
        // Puts the list into its refreshing state 500 ms after setup, while onResume issues the
        // first page-1 request.
        pListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pListView.setRefreshing(true);
            }
        }, 500);
        pListView.setEmptyView(findViewById(R.id.ll_nodata));
    }

    private void setListener() {
        mTitleTV.setOnClickListener(this);
        pListView.setOnRefreshListener(this);
        creat_meeting.setOnClickListener(this);
        mAddTV.setOnClickListener(this);
        // onItemClickListener is a field initializer, so it is already set when onCreate reaches
        // this line.
        pListView.setOnItemClickListener(onItemClickListener);

    }
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Name stored in Cfg under "userName", or empty if absent; it becomes the display name
            // in the room.
            String userName = Cfg.loadStr(getApplicationContext(),"userName","");
            // the pull-to-refresh header takes position 0
            if(mList.get(position-1).getVideoConfId()!=null){
                enterMeeting(mList.get(position-1).getVideoConfId(),userName);
            }else{
                Toast.makeText(MeetingActivity.this,"此会议目前没有会议id",Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 进入会议
     */
    private void enterMeeting(String confId, String userName) {
        // User id and avatar come from ProfileManager's current user model, not from the tapped
        // row.
        UserModel userModel = ProfileManager.getInstance().getUserModel();
        String userId = userModel.userId;
        String userAvatar = userModel.userAvatar;
        // Fallback room id kept when confId is not a plain integer, e.g. "A12" throws and the room
        // stays 10000, while "2035" gives 2035.
        int RoomId = 10000;
        try {
            RoomId = Integer.parseInt(confId);
        } catch (Exception e) {
        }
        // Audio quality 3, camera and microphone on, and HD video are fixed for every entry.
        mAudioQuality = 3;
        mOpenCamera = true;
        mOpenAudio = true;
        mVideoQuality = VIDEO_QUALITY_HD;
        MeetingMainActivity.enterRoom(this, RoomId, userId, userName, userAvatar, mOpenCamera, mOpenAudio, mAudioQuality, mVideoQuality);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen reloads page 1 through pullDown, dropping any pages that
        // pull-up had appended.
        page = 1;
        requestData(pullDown);

    }

    @Override
    public void onClick(View v) {
        // The create-meeting button and the title's add icon both open MeetingApplysActivity; taps
        // on the title reach this method but match no case.
        switch (v.getId()) {
            case R.id.creat_meeting:
                startActivity(new Intent(MeetingActivity.this, MeetingApplysActivity.class));
                break;
            case R.id.textTitleRight2:
                startActivity(new Intent(MeetingActivity.this, MeetingApplysActivity.class));
                break;
        }
    }

    /**
     * Handles next-page responses: an empty "obj" array shows the no-more-data toast and leaves
     * the list as is, otherwise the rows are appended. page was already incremented in
     * onPullUpToRefresh and is not stepped back on an empty result or failure, so the next pull-up
     * asks for the page after it.
     */
    RequestListener pullUp = new RequestListener() {
        @Override
        public void onSuccess(Object obj) {
            JSONArray jsArrary = JSON.parseObject(obj.toString()).getJSONArray("obj");
            if (jsArrary.size() == 0) {
                ShowToast(getString(R.string.err_msg_over));
            } else {
                mList.addAll(JSON.parseArray(jsArrary.toString(), MettBena.class));
                adapter.notifyDataSetChanged();
            }
            // Ends the footer animation in both branches.
            pListView.onRefreshComplete();
        }

        @Override
        public void onFailure(Object obj) {
            pListView.onRefreshComplete();
        }
    };
    /**
     * Handles page-1 responses: parses "obj" into a new list and a new adapter, but attaches the
     * adapter only when rows exist; an empty result hides the list and shows the no-data text and
     * the create button.
     */
    RequestListener pullDown = new RequestListener() {
        @Override
        public void onSuccess(Object obj) {
            JSONObject jsobj = JSON.parseObject(obj.toString());
            mList = (ArrayList<MettBena>) JSON.parseArray(jsobj.getString("obj"), MettBena.class);

            adapter = new MeetingsAdapter(MeetingActivity.this, mList);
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
            pListView.onRefreshComplete();
            // The progress dialog is dismissed here and also on failure.
            DialogUtil.getInstance().dismissProgressDialog();

        }

        @Override
        public void onFailure(Object obj) {
            pListView.onRefreshComplete();
            DialogUtil.getInstance().dismissProgressDialog();
        }
    };

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        page = 1;
        requestData(pullDown);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        page++;
        requestData(pullUp);
    }

    private void requestData(RequestListener requestListener) {
        RequestParams requestParams = new RequestParams();
        // Every load asks the same endpoint for page `page` of 10, as MeetingFragment does. Only
        // the listener decides whether the result replaces or extends the list.
        requestParams.put("page", String.valueOf(page));
        requestParams.put("pageSize", "10");
        requestParams.put("useFlag", "true");
        RequestGet("/meeting/v1/MyMeeting", requestParams, requestListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 triggers a reload from page 1; other results are ignored.
        if (requestCode == 10) {
            page = 1;
            requestData(pullDown);
        }
    }

}
