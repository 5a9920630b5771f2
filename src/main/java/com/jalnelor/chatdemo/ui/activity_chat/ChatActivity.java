/*
 * Runs one conversation screen, private or group, that shows message history and sends text,
 * voice, image, file and location messages. History comes first from the local database on a
 * background thread and then from the server's message list. Both are handed to the main-thread
 * handler, which fills tblist and the adapter in the same order. Each send stores a pending row,
 * shows it at once, posts it over HTTP and, on success, relays it over XMPP under the same uuid
 * while updating the row's send state. A broadcast receiver appends incoming messages for the open
 * conversation and tracks group membership, and SendMessageHandler does the scrolling and toasts.
 */
package com.jalnelor.chatdemo.ui.activity_chat;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.bean.RoomPeopleBean;
import com.jalnelor.chatdemo.bean.Session;
import com.jalnelor.chatdemo.bean.SessionDataBean;
import com.jalnelor.chatdemo.bean.UserBean;
import com.jalnelor.chatdemo.db.ChatDbManager;
import com.jalnelor.chatdemo.db.ChatMessageBean;
import com.jalnelor.chatdemo.db.ChatMessageBeanDao;
import com.jalnelor.chatdemo.http.RequestException;
import com.jalnelor.chatdemo.http.RequestListener;
import com.jalnelor.chatdemo.http.RequestParams;
import com.jalnelor.chatdemo.http.XutilsTool;
import com.jalnelor.chatdemo.ui.BaseActivity;
import com.jalnelor.chatdemo.ui.activity.GroupChooseActivity;
import com.jalnelor.chatdemo.ui.activity_tool.ImageViewActivity;
import com.jalnelor.chatdemo.ui.adapter.ChatAdapter;
import com.jalnelor.chatdemo.ui.adapter.CommonFragmentPagerAdapter;
import com.jalnelor.chatdemo.ui.fragment.ChatEmotionFragment;
import com.jalnelor.chatdemo.ui.fragment.ChatFunctionFragment;
import com.jalnelor.chatdemo.ui.fragment.MessageListFragment;
import com.jalnelor.chatdemo.ui.view.EmotionInputDetector;
import com.jalnelor.chatdemo.ui.view.NoScrollViewPager;
import com.jalnelor.chatdemo.ui.view.StateButton;
import com.jalnelor.chatdemo.ui.widget.audioview.MediaPlayerManager;
import com.jalnelor.chatdemo.ui.widget.audioview.MediaRecordButton;
import com.jalnelor.chatdemo.utils.ACache;
import com.jalnelor.chatdemo.utils.AndroidBug54971Workaround;
import com.jalnelor.chatdemo.utils.Cfg;
import com.jalnelor.chatdemo.utils.CustomToast;
import com.jalnelor.chatdemo.utils.DialogUtil;
import com.jalnelor.chatdemo.utils.FileNameDecode;
import com.jalnelor.chatdemo.utils.FileUtil;
import com.jalnelor.chatdemo.utils.GlobalOnItemClickManagerUtils;
import com.jalnelor.chatdemo.utils.KeyBoardUtils;
import com.jalnelor.chatdemo.utils.LogUtil;
import com.jalnelor.chatdemo.utils.LogWriteUtils;
import com.jalnelor.chatdemo.utils.MyDialogTool;
import com.jalnelor.chatdemo.utils.SpecialUrlHelp;
import com.jalnelor.chatdemo.utils.TimeUtil;
import com.jalnelor.chatdemo.utils.UtilsTool;
import com.jalnelor.chatdemo.xmppUtil.ChatHelp;
import com.jalnelor.chatdemo.xmppUtil.UnReadMessageHelp;
import com.jalnelor.chatdemo.xmppUtil.XmppConnectionManager;
import com.jalnelor.chatdemo.xmppUtil.XmppUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * The activity is also the EmotionInputDetector.SendMessage callback, so the input bar calls
 * sendText, sendVoice, sendatName, intent_last and stop_voice on it directly.
 */
public class ChatActivity extends BaseActivity implements EmotionInputDetector.SendMessage {

    /**
     * UPDETA_LIST and the codes from SEND_OK through NODATA are what values handled by
     * SendMessageHandler. The request and result codes in between are matched in onActivityResult.
     */
    public static final int UPDETA_LIST = 99;
    /**
     * REQUEST_CODE_AT tags the member chooser opened by sendatName. REQUEST_CODE_SETTING tags the
     * settings screen opened by onSetting.
     */
    public static final int REQUEST_CODE_AT = 100;
    public static final int REQUEST_CODE_SETTING = 101;
    public static final int RESULT_CODE_INVITE = 104;

    public static final int SEND_OK = 120;
    public static final int RECERIVE_OK = 122;
    public static final int NoCon = 123;
    public static final int REMOVE = 124;

    public static final int PULL_TO_REFRESH_DOWN = 125;
    public static final int GET_GROUP_NUMBER = 128;
    public static final int NODATA = 130;

    private Messagereceiver messagereceiver;
    private HeadsetReceiver headsetReceiver;
    private TextView tv_im_connection;
    private TextView tv_net_connection;
    private TextView tv_online_state;
    private TextView tv_update_time;
    private TextView text_data_show;

    @BindView(R.id.emotion_voice)
    ImageView emotionVoice;

    @BindView(R.id.voice_text)
    MediaRecordButton voiceBtn;

    @BindView(R.id.edittext)
    EditText editText;

    @BindView(R.id.emotion_button)
    ImageView emotionButton;

    @BindView(R.id.viewpager)
    NoScrollViewPager viewpager;

    @BindView(R.id.emotion_add)
    ImageView emotionAdd;

    @BindView(R.id.emotion_layout)
    LinearLayout emotionLayout;

    @BindView(R.id.emotion_send)
    StateButton emotionSend;

    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.chat_list)
    RecyclerView chatList;

    private EmotionInputDetector mDetector;
    private ArrayList<Fragment> fragments;
    private CommonFragmentPagerAdapter adapter;
    private ChatEmotionFragment chatEmotionFragment;
    private ChatFunctionFragment chatFunctionFragment;

    @BindView(R.id.title_name)
    TextView titleName;

    @BindView(R.id.title_back)
    ImageView back;

    TextView textSign;
    ImageView iconSign;

    @BindView(R.id.title_right)
    TextView right;

    @BindView(R.id.rle)
    RelativeLayout rle2;

    private RelativeLayout rl_im_debug;

    /**
     * Conversation id taken from the "userName" extra. For groups it may carry a prefix ending in
     * "pq", and roomNoJidPq and roomNameNoPq hold the part after "pq", or the whole value when
     * there is none.
     */
    private String roomJid = "";
    String roomNameNoPq;
    private String roomName = "";
    /**
     * Set from the intent: 1 is a private chat, 2 a group chat with a MultiUserChat, and 3 a
     * read-only history view. Branches that test chatflag == 1 treat every other value as a group.
     */
    private int chatflag = 0;
    /**
     * Membership state read by checkNet and onSetting. It is 0 until the group lookup in getPeople
     * finishes, 1 for a member, 2 for someone not in the member list and 4 for a disbanded group;
     * 3 makes both readers start a fresh lookup.
     */
    public int isGroupEnable = 0;
    /**
     * -1 until getPeople runs. It becomes 1 when the first uid in the room's member list equals
     * the own uid part after "pq", else 0. It only matters for a disbanded group, where a creator
     * can still open settings.
     */
    private int isCreator = -1;
    /**
     * While this is 0, loadRecords reads the local database. Handler case 1 sets it to 1, and from
     * then on loadRecords pages older messages from the server.
     */
    private int isLocalOver = 0;
    private boolean rInvite = false;
    /**
     * -1 until getPeople runs. It becomes 1 when the room has no rout_uid and 0 when rout_uid
     * equals the own uid. Only 0 has an effect: it blocks sending in checkNet and opening settings
     * in onSetting.
     */
    private int isExit=-1;
    private ChatDbManager mChatDbManager;

    /**
     * Mirrors the adapter's rows in the same order. onImageClick, onVoiceClick and onFailClick use
     * an adapter position as an index into it, so every add, insert and remove is applied to both.
     */
    private List<ChatMessageBean> tblist = new ArrayList<>();
    private List<UserBean> memberList = new ArrayList<>();
    private List<UserBean> memberList2 = new ArrayList<>();
    private SendMessageHandler sendMessageHandler;

    private UserBean bean;

    private static ChatActivity chatActivity;
    private String[] mPeo;
    private RoomPeopleBean mPeopleBean;
    private List<UserBean> userBeans;
    String roomNoJidPq;
    private String mListId;
    private ChatAdapter chatAdapter;
    /**
     * Set by getDisturb, but only when the response carries an "rinvite" key.
     */
    public static boolean msg_free;

    public void setIsGroupEnable(int isGroupEnable) {
        this.isGroupEnable = isGroupEnable;
    }

    /**
     * Voice playback state. animationRes is the running animation, res the resting icon restored
     * on stop, animView the icon now animating (null when nothing plays), pos the row that is
     * playing and voicePath the source handed to the player.
     */
    int animationRes = 0;
    int res = 0;
    private ImageView animView;
    int pos;
    String voicePath;

    private String userRealName;
    private MultiUserChat muc;

    public static ChatActivity instance() {
        if (chatActivity == null) {
            chatActivity = new ChatActivity();
        }
        return chatActivity;
    }

    public boolean isrInvite() {
        return rInvite;
    }

    public void setrInvite(boolean rInvite) {
        this.rInvite = rInvite;
    }

    /**
     * Returns the instance recorded in onCreate. The send paths use it to send the
     * conversation-list refresh broadcast.
     */
    public static ChatActivity getContext() {
        return mContext;
    }

    private static ChatActivity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife must bind before initWidget, because initWidget uses the bound views.
        // initInfo must run after initWidget, because it reads the chatflag and roomJid that
        // initWidget sets. Clearing "is_debug" keeps the debug panel hidden until that setting is
        // written as "1".
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        //解决键盘遮挡EditText等输入控件问题
        AndroidBug54971Workaround.assistActivity(findViewById(android.R.id.content));
        ButterKnife.bind(this);
        mContext = this;
        initWidget();
        initInfo();
        Cfg.saveStr(this,"is_debug","");

    }



    private void initWidget() {
        textSign = (TextView) findViewById(R.id.mysign);
        iconSign = (ImageView) findViewById(R.id.icon_mysign);
        rl_im_debug= (RelativeLayout) findViewById(R.id.rl_im_debug);
        tv_net_connection= (TextView) findViewById(R.id.tv_net_connection);
        tv_im_connection= (TextView) findViewById(R.id.tv_im_connection);
        tv_online_state= (TextView) findViewById(R.id.tv_online_state);
        tv_update_time= (TextView) findViewById(R.id.tv_update_time);
        text_data_show= (TextView) findViewById(R.id.text_data_show);
        //表情菜单
        fragments = new ArrayList<>();
        chatEmotionFragment = new ChatEmotionFragment();

        fragments.add(chatEmotionFragment);

        //功能菜单
        chatFunctionFragment = new ChatFunctionFragment();

        fragments.add(chatFunctionFragment);
        adapter = new CommonFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);


        // The detector takes over showing and hiding the emoji panel, the function panel, the soft
        // keyboard and the voice button. onBack and the scroll listener later call into it to
        // close these.
        mDetector = EmotionInputDetector.with(this, this)
                .setEmotionView(emotionLayout)
                .setViewPager(viewpager)
                .bindToContent(refreshLayout)
                .bindToEditText(editText)
                .bindToEmotionButton(emotionButton)
                .bindToAddButton(emotionAdd)
                .bindToSendButton(emotionSend)
                .bindToVoiceIcon(emotionVoice)
                .bindToVoiceText(voiceBtn)
                .build();

        GlobalOnItemClickManagerUtils.getInstance(this).attachToEditText(editText);


        //初始化RecycleView
        chatAdapter = new ChatAdapter(this);

        // When ChatConst.myflag is 3, spaces are removed from the id; for example, "ab 12" becomes
        // "ab12".
        roomJid = getIntent().getStringExtra("userName");
        if (getIntent().hasExtra("roomName")) {
            roomName = getIntent().getStringExtra("roomName");
        }
        if (ChatConst.myflag == 3) {
            if (roomJid.contains(" ")) {
                String trimmed = roomJid.replace(" ", "");
                roomJid = trimmed;
            }
        }
        chatflag = getIntent().getIntExtra("chatflag", 0);
        // Private chat: nowIMTalkName is set to the id so that Messagereceiver only appends
        // messages whose userName matches it. The status bar is shown and then filled or hidden by
        // getMyMessage.
        if (chatflag == 1) {
            roomNoJidPq=roomJid;
            roomNameNoPq=roomName;
            ChatConst.nowIMTalkName = roomJid;
            chatAdapter.setSingle(true);
            rle2.setVisibility(View.VISIBLE);
            getMyMessage();
        } else {
            // The group id loses everything up to the first "pq". For example, "xpq42" splits to
            // ["x","42"], so "42" becomes roomNoJidPq and nowIMTalkName. With several "pq" only
            // the second piece is kept.
            if(roomJid.contains("pq")){
                roomNoJidPq =roomJid.split("pq")[1];
                ChatConst.nowIMTalkName = roomNoJidPq;
            }else {
                roomNoJidPq=roomJid;
                ChatConst.nowIMTalkName = roomJid;
            }
            if(roomName.contains("pq")){
                roomNameNoPq =roomName.split("pq")[1];
            }else {
                roomNameNoPq=roomName;
            }

            chatAdapter.setSingle(false);
            rle2.setVisibility(View.GONE);
        }
        // The title prefers the "useRealName" extra and falls back to the address-book name for
        // roomJid. For groups, getGroupInfo later replaces userRealName with the room's name.
        userRealName = getIntent().getStringExtra("useRealName");
        UserBean userbean = MessageListFragment.getUserbean(getContext(), roomJid);

        if (userRealName != null) {
            titleName.setText(userRealName);
        } else if (userbean != null) {
            titleName.setText(userbean.getUserName());
        }
        right.setText(getString(R.string.setting));

        mChatDbManager = new ChatDbManager();
        sendMessageHandler = new SendMessageHandler();
        // Both listeners are defined as fields near the end of the class. They handle taps on
        // headers, images, files, locations, voice and failed rows, and long presses.
        chatAdapter.addItemClickListener(itemClickListener);
        chatAdapter.addItemLongClickListener(longClickListener);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        chatList.setLayoutManager(manager);
        chatList.setAdapter(chatAdapter);
        chatList.addOnScrollListener(new mScrollListener());

        refreshLayout.setColorSchemeResources(R.color.textcolor3);
        refreshLayout.setOnRefreshListener(new mRefreshListener());



        // After 200 ms, handler case 3 asks ChatHelp to remove already deleted entries for this
        // conversation.
        Message message = Message.obtain();
        message.what = 3;
        handler.sendMessageDelayed(message, 200);

        // iqReceive only fills the debug status texts. It is unregistered in onDestroy together
        // with the other two receivers.
        IntentFilter filter = new IntentFilter();
        filter.addAction(XmppConnectionManager.IQ_ID);
        registerReceiver(iqReceive,filter);
    }


    private void initInfo() {
        receivedBroadcast();
        // Read-only history hides the settings button and the whole input bar. It loads the number
        // of records given in the "num" extra, 20 by default.
        if(chatflag==3){
            right.setVisibility(View.GONE);
            findViewById(R.id.emotion_Linearlayout).setVisibility(View.GONE);
            loadRecords(getIntent().getIntExtra("num", 20));
        }else {
            loadRecords(20);
            // UPDETA_LIST scrolls to the last row 500 ms later, once the local page has had time
            // to land.
            sendMessageHandler.sendEmptyMessage(UPDETA_LIST);

        }
        // For groups the MultiUserChat is created here, then the room info is fetched. When
        // offline, getGroupNumber returns at once and isGroupEnable stays 0, so checkNet refuses
        // group sends until a later lookup succeeds.
        isRegister();
        if (chatflag == 2) {
            LogUtil.e("TAG_GSB","ROOMjID=="+roomJid);
            muc = new MultiUserChat(XmppConnectionManager.getInstance().getConnection(), roomJid);
            getGroupNumber();

        }
    }

    /**
     * Stays true until the first server page is posted or the first PULL_TO_REFRESH_DOWN runs. It
     * selects replace (case 4) or prepend (case 5) for server pages, and pull-to-refresh does
     * nothing while it is true.
     */
    private boolean isFirst = true;
    /**
     * Ensures the keyboard layout listener in PULL_TO_REFRESH_DOWN is attached only once.
     */
    private boolean layoutListenerAdded = false;

    /**
     * Receives message lists from background threads on the main thread. onDestroy sets it to
     * null, and the loader threads check for null before posting.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The local page is reversed, then appended to tblist and the adapter. An empty or
                // null page still sets isLocalOver to 1. Either way the first server request
                // follows with an empty lastTime, which getNetData turns into the current time.
                case 1: {// 本地历史记录
                    List<ChatMessageBean> localData = (List<ChatMessageBean>) msg.obj;
                    if (localData != null && localData.size() != 0) {
                        Log.e("TAG_GSB", "SIZE======" + localData.size());
                        Collections.reverse(localData);
                        tblist.addAll(localData);
                        chatAdapter.addAll(localData);
                        isLocalOver = 1;
                        getNetData("", 1);
                    } else {
                        Log.e("TAG_GSB", "SIZE======" + localData);
                        isLocalOver = 1;
                        getNetData("", 0);
                    }
                    break;
                }
                // Prepends an older page at index 0 and scrolls. An empty page shows the "no more
                // messages" toast instead.
                case 2: {
                    List<ChatMessageBean> moreData = (List<ChatMessageBean>) msg.obj;
                    if (moreData != null && moreData.size() != 0) {
                        Collections.reverse(moreData);
                        tblist.addAll(0, moreData);
                        chatAdapter.insertAll(moreData, 0);
                        sendMessageHandler.sendEmptyMessage(PULL_TO_REFRESH_DOWN);
                    } else {
                        sendMessageHandler.sendEmptyMessage(NODATA);
                    }
                    refreshLayout.setRefreshing(false);
                    break;
                }
                case 3:
                    ChatHelp.getInstance(ChatActivity.this).removeHavedDeletedBean(roomJid);
                    break;
                // A non-empty first server page replaces tblist and the adapter wholesale, so rows
                // loaded from the database are dropped. An empty page leaves them. Any exception
                // ends the case without further steps.
                case 4: {// 首次加载网络数据，替换列表
                    try {
                        List<ChatMessageBean> netData = (List<ChatMessageBean>) msg.obj;
                        if (netData != null && netData.size() != 0) {
                            tblist.clear();
                            tblist.addAll(0, netData);
                            chatAdapter.clear();
                            chatAdapter.insertAll(netData, 0);
                        }
                        refreshLayout.setRefreshing(false);
                        DialogUtil.getInstance().dismissProgressDialog();
                        sendMessageHandler.sendEmptyMessageDelayed(PULL_TO_REFRESH_DOWN, 120);
                    } catch (Exception e) {
                    }
                    break;
                }
                // Later server pages hold older messages and are prepended at index 0 without
                // reversing.
                case 5: {// 加载更早的网络数据
                    List<ChatMessageBean> netData = (List<ChatMessageBean>) msg.obj;
                    if (netData != null && netData.size() != 0) {
                        tblist.addAll(0, netData);
                        chatAdapter.insertAll(netData, 0);
                    }
                    refreshLayout.setRefreshing(false);
                    DialogUtil.getInstance().dismissProgressDialog();
                    sendMessageHandler.sendEmptyMessageDelayed(PULL_TO_REFRESH_DOWN, 120);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * num is the page size; initInfo passes 20 or the "num" extra. Each call does one step: the
     * first call reads the database, and every later call asks the server.
     */
    protected void loadRecords(final int num) {
        if (isLocalOver == 0) {// 1、首先查询本地的历史记录
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<ChatMessageBean> messageBeans = new ArrayList<ChatMessageBean>();
                    try {
                        // The offset is the current row count. For example, with 20 rows shown and
                        // num 20, rows 20 to 39 of this conversation, up to the present time, are
                        // read.
                        messageBeans = mChatDbManager.loadMyPages(tblist.size(), num, roomJid, new Date().getTime());
                        // If the first two rows have equal content and uuid, the first is dropped.
                        // Only that head pair is checked.
                        if(messageBeans.size() > 1 && messageBeans.get(0).getUserContent().equals(messageBeans.get(1).getUserContent()) && TextUtils.equals(messageBeans.get(0).getUuid(), messageBeans.get(1).getUuid())){
                            messageBeans.remove(0);
                        }
                        // Rows still in state 0 (pending) when reloaded are shown as state 2, the
                        // state the send paths store after a failed upload.
                        for (int i=0;i<messageBeans.size();i++){
                            if(TextUtils.equals("0",messageBeans.get(i).getSendState()+"")){
                                messageBeans.get(i).setSendState(2);
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e("TAG_GSB", "sql-err==" + e.getMessage());
                    }
                    // Reads the field once, because onDestroy may have set it to null while this
                    // thread ran.
                    final Handler h = handler;
                    if (h == null) {
                        return;
                    }
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = messageBeans;
                    h.sendMessage(msg);
                    // Queued after message 1, so the jump to the last row runs after the page has
                    // been added.
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(chatAdapter.getCount()>0){
                                chatList.scrollToPosition(chatAdapter.getCount()-1);
                            }
                        }
                    },0);


                }
            }).start();
        } else if (isLocalOver == 1) {
            // The oldest row's time becomes last_time, so the server returns messages before it.
            // Without a usable time, the current time is used.
            if (tblist.size() > 0 && tblist.get(0) != null && tblist.get(0).getTime() != null) {
                getNetData(tblist.get(0).getTime() + "", 1);
            } else {
                getNetData("", 1);
            }
        }
    }

    /**
     * Requests a page of server history for this conversation. Private chats send host-qualified
     * ids for both ends with msg_type "0". Groups send roomNoJidPq with msg_type "1".
     */
    private void getNetData(final String lastTime, final int loadType) {
        RequestParams params = new RequestParams();
        params.put("flag", "5");
        params.put("uid", Cfg.loadStr(this, "uid", ""));
        if (chatflag == 1) {
            params.put("from_uid", ChatConst.uid);
            params.put("to_uid", roomJid);
            params.put("of_from", ChatConst.uid + "@" + ChatConst.XMPP_HOST);
            params.put("of_to", roomJid + "@" + ChatConst.XMPP_HOST);

            // A given lastTime is formatted by TimeUtil; an empty one becomes the current time in
            // milliseconds.
            if (!TextUtils.isEmpty(lastTime)) {
                params.put("last_time", TimeUtil.getMyStringTime(lastTime));
            } else {
                params.put("last_time", System.currentTimeMillis());
            }

            params.put("msg_type", "0");

        } else {

            params.put("of_from", ChatConst.uid + "@" + ChatConst.XMPP_HOST);
            params.put("of_to", roomNoJidPq);


            if (!TextUtils.isEmpty(lastTime)) {
                params.put("last_time", TimeUtil.getMyStringTime(lastTime));
            } else {
                params.put("last_time", System.currentTimeMillis());
            }
            params.put("msg_type", "1");

        }

        XutilsTool.RequestPost_Host(ChatConst.host + "/im/showMessageList", params, new RequestListener() {
            @Override
            public void onSuccess(final Object responseObj) {
                try {
                    // A JSON object whose status is "false" ends handling here and leaves the list
                    // as it is.
                    if (responseObj.toString().startsWith("{")) {
                        JSONObject JSON_obj = JSON.parseObject(responseObj.toString());
                        String ser = JSON_obj.getString("status");
                        if (TextUtils.equals(ser, "false")) {
                            return;
                        }
                    }

                    // An empty array counts as no more history. The toast is skipped on the first
                    // request, and the list is still scrolled into place.
                    if (responseObj.toString().equals("[]") || responseObj.toString().equals("\n[]")) {
                        if (!isFirst) {
                            sendMessageHandler.sendEmptyMessage( NODATA);
                        }
                        sendMessageHandler.sendEmptyMessage(PULL_TO_REFRESH_DOWN);
                    } else {
                        // Parsing and conversion to rows run off the main thread. getNetdataTOsql
                        // is given the database manager along with the JSON array.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                List<ChatMessageBean> networkData = new ArrayList<ChatMessageBean>();
                                networkData = MessageListFragment.getNetdataTOsql(JSON.parseArray(responseObj.toString()), mChatDbManager, ChatActivity.this);
                                Message msg = Message.obtain();
                                // Both first-request branches give what 4 (replace). Every later
                                // page gives 5 (prepend).
                                if (isFirst&&chatflag==1) {
                                    msg.what = 4;
                                } else if (isFirst) {
                                    msg.what = 4;
                                } else {
                                    msg.what = 5;
                                }
                                msg.obj = networkData;
                                if (handler != null) {
                                    handler.sendMessage(msg);

                                    // Cleared only after the first page has been posted, so later
                                    // pulls prepend. The posted scroll runs after message 4 has
                                    // been handled.
                                    if (isFirst) {
                                        isFirst = false;
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(chatAdapter.getCount()>0){
                                                    chatList.scrollToPosition(chatAdapter.getCount()-1);
                                                }
                                            }
                                        },0);
                                    }
                                }
                            }
                        }).start();
                    }
                    refreshLayout.setRefreshing(false);


                } catch (JSONException e) {

                }

            }

            @Override
            public void onFailure(Object objerror) {
                // On failure the spinner stops. On the first request the list is still scrolled,
                // which also attaches the keyboard listener.
                refreshLayout.setRefreshing(false);
                if(isFirst){
                    sendMessageHandler.sendEmptyMessage(PULL_TO_REFRESH_DOWN);
                }
            }
        });

    }

    /**
     * Formats a time in seconds with six decimals. With rows present, the oldest row's time in ms
     * is divided by 1000; for example, 1500 gives "1.500000". Otherwise the current ms times 1000,
     * divided by 1,000,000, also gives seconds; for example, 1234567 ms gives "1234.567000".
     */
    private String getLastTime() {
        DecimalFormat df = new DecimalFormat("#.000000");
        if (tblist != null && tblist.size() > 0) {
            return df.format((tblist.get(0).getTime()) / 1000d) + "";
        } else {
            return df.format((System.currentTimeMillis() * 1000L) / 1000000d) + "";
        }
    }


    /**
     * Needs a live XMPP connection. Otherwise nothing is fetched and isGroupEnable keeps its
     * value.
     */
    private void getGroupNumber() {

        if (!XmppConnectionManager.getInstance().getConnection().isConnected()) {
            return;
        }
        String roomId = roomJid;

        getGroupInfo(roomId);


    }


    /**
     * Builds memberList from the cached address book. Entries matching any uid are kept, and the
     * entry for membersuid[0] goes first. For example, uids [A,B,C] with book [C,X,A] gives C,
     * then A inserted at 0, so [A,C]. B is missing from the book and is skipped.
     */
    private void GetMember(List<String> membersuid) {

        List<UserBean> adb2 = JSON.parseArray(ACache.get(ChatActivity.this).getAsString("addressbook"), UserBean.class);
        if (adb2 == null || adb2.size() == 0) {
            return;
        }
        if(membersuid.size()==0){
            return;
        }
        memberList.clear();
        for (int i = 0; i <= adb2.size() - 1; i++) {
            if (!adb2.get(i).getUid().equals(membersuid.get(0))) {
                for (int j = 1; j <= membersuid.size() - 1; j++) {
                    if (adb2.get(i).getUid().equals(membersuid.get(j))) {
                        memberList.add(adb2.get(i));
                        break;
                    }
                }
            }else {
                memberList.add(0,adb2.get(i));
            }
        }

        // The title becomes "name(count)" through GET_GROUP_NUMBER. For [A,C] above, that is
        // "name(2)".
        if (memberList != null && memberList.size() >=1) {

            Message msg = new Message();
            msg.arg1 = memberList.size();
            msg.what = GET_GROUP_NUMBER;
            sendMessageHandler.sendMessage(msg);
        }
    }

    /**
     * Fetches one room's record by room_id, using the part after "pq" when present. getPeople then
     * derives the membership, creator and exit state from it.
     */
    private void getGroupInfo(String roomId) {

        RequestParams params = new RequestParams();
        params.put("flag", "9");
        if(roomId.contains("pq")){
            params.put("room_id", roomId.split("pq")[1]);
        }else {
            params.put("room_id", roomId);
        }
        params.put("uid", Cfg.loadStr(this, "uid", ""));

        LogUtil.e("TAG_GSB","group--params=="+params.JsonParams.toString());

        XutilsTool.RequestPost_Host(ChatConst.host + "/im/getSingleRoom", params, new RequestListener() {
            @Override
            public void onSuccess(Object o) {
                try {
                    LogUtil.e("TAG_GSB", "objGroupInfo======" + o.toString());
                    // The room name becomes userRealName before getPeople, so the title and the
                    // settings screen use it. A parse failure shows a network-error toast.
                    mPeopleBean= JSON.parseObject(o.toString(), RoomPeopleBean.class);
                    if(mPeopleBean!=null){
                        userRealName=mPeopleBean.getRname();
                        getPeople();
                    }

                } catch (Exception e) {
                    Toast.makeText(ChatActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Object o) {
                RequestException ex = (RequestException) o;
                LogUtil.e("TAG_GSB", "errCode==" + ex.getEcode() + " msg===" + ex.getMessage());
            }
        });


    }
    /**
     * Needs the cached address book. Without one it returns before any state changes, leaving
     * isGroupEnable, isCreator and isExit unchanged.
     */
    private void getPeople() {
        String addrs = ACache.get(ChatActivity.this).getAsString("addressbook");
        userBeans = new ArrayList<>();
        userBeans = JSON.parseArray(addrs, UserBean.class);
        if (userBeans == null || userBeans.size() == 0) {
            return;
        }
        List<String> membersUid = new ArrayList<>();
        // rmember_uid is a comma list of member uids, for example "7,9,12", kept in order in
        // membersUid.
        mPeo = mPeopleBean.getRmember_uid().split(",");

        // The own id is ChatConst.uid with companyId removed. For example, uid "co7" with
        // companyId "co" gives "7", which then marks membership when it appears in the list.
        String my_uid = ChatConst.uid.replace(ChatConst.companyId, "");
        if (mPeo != null && mPeo.length > 0) {
            for (int i = 0; i < mPeo.length; i++) {
                if (mPeo[i].equals(my_uid)) {
                    isGroupEnable = 1;
                }
                membersUid.add(mPeo[i]);
            }
        }
        GetMember(membersUid);

        // After the scan, a state of 0 or 3 means the own id was not found and becomes 2. States
        // 1, 2 and 4 are left as they are.
        if (isGroupEnable == 0 || isGroupEnable == 3) {
            isGroupEnable = 2;
        }
        // The own uid part after "pq" is compared with the first member and with rout_uid. It
        // stays empty when the uid has no "pq".
        String groupCreatorUid = "";
        if(ChatConst.uid.contains("pq")){
            groupCreatorUid=ChatConst.uid.split("pq")[1];
        }
        //判断群状态
        if (-1 == mPeopleBean.getRoomStatus()) {
            isGroupEnable = 4;
        }
        if(TextUtils.equals(membersUid.get(0),groupCreatorUid)){
            isCreator=1;
        }else {
            isCreator=0;
        }

        if(TextUtils.isEmpty(mPeopleBean.getRout_uid())){
            isExit = 1;
        }else if(TextUtils.equals(groupCreatorUid,mPeopleBean.getRout_uid())){
            isExit = 0;
        }
    }


    /**
     * Registers roomJid as an XMPP account with a fixed password, only when a connection exists
     * and is connected.
     */
    private void isRegister() {
        if (XmppConnectionManager.getInstance() == null || XmppConnectionManager.getInstance().getConnection() == null || !XmppConnectionManager.getInstance().getConnection().isConnected()) {
            return;
        }
        XmppUtil.register(XmppConnectionManager.getInstance().getConnection(), roomJid, "123456");
    }

    /**
     * Reads the conversation's list_id and its invite and message-free flags from /im/getPriv.
     * list_id and rInvite are later passed to the settings screen.
     */
    private void getDisturb() {
        RequestParams params = new RequestParams();
        params.put("flag", "17");
        params.put("of_from", ChatConst.uid + "@" + ChatConst.XMPP_HOST);
        if (chatflag == 1) {
            params.put("of_to", roomJid + "@" + ChatConst.XMPP_HOST);
            params.put("msg_type",  "0");
        } else {
            params.put("of_to", roomJid);
            params.put("msg_type",  "1");

        }
        LogUtil.e("TAG_GSB", "DISTURB====" + params.JsonParams.toString());
        XutilsTool.RequestPost_Host(ChatConst.host + "/im/getPriv", params, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                try {
                    LogUtil.e("TAG_GSB", "DISTURB-obj====" + object.toString());
                    JSONObject obj = JSON.parseObject(object.toString());
                    mListId = obj.getString("list_id");
                    if (obj.containsKey("rinvite")) {
                        rInvite = obj.getString("rinvite").equals("1");
                        msg_free = obj.getString("msg_free").equals("1");
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Object obj) {
                LogUtil.e("result", " " + obj.toString());
            }
        });
    }

    private class mRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // Posting to sendMessageHandler defers the load to a later main-thread pass. Nothing
            // loads until the first page has arrived and the local page is done.
            sendMessageHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFirst && isLocalOver!= 0) {
                        loadRecords(20);

                    }

                }
            });

        }
    }


    @Override
    public void onBackPressed() {
        // The back key and the title back button share one path. An open emoji or function panel
        // closes first, and the activity finishes only when the detector did not consume the
        // press.
        onBack();

    }

    @OnClick(R.id.title_back)
    public void onBack() {
        if (!mDetector.interceptBackPress()) {
            finish();
        }
    }

    @OnClick(R.id.title_right)
    public void onSetting() {
        // A user whose own id is the room's rout_uid gets the "no longer in this group" toast,
        // whatever the chat type.
        if(isExit==0){
            CustomToast.showToast(this,"您不属于该群了");
            return;
        }
        if (chatflag == 1) {
            if (!XmppConnectionManager.getInstance().getConnection().isConnected()) {
                CustomToast.showToast(this, R.string.net_error1);
            } else {
                Intent intent = new Intent(this, ChatSettingActivity.class);
                intent.putExtra("subjectName", userRealName);
                intent.putExtra("groupJid", roomJid);
                intent.putExtra("isChatOrGroup", true);
                intent.putExtra("list_id", mListId);
                intent.putExtra("isInvite", rInvite);
                startActivityForResult(intent, REQUEST_CODE_SETTING);
            }
        } else {
            // In a group, the network toast stops here only when the connection is missing or down
            // and XmppUtil.getMuc still returns a room.
            if ((XmppConnectionManager.getInstance().getConnection() == null || !XmppConnectionManager.getInstance().getConnection().isConnected())
                    && XmppUtil.getMuc(muc, roomJid) != null) {
                CustomToast.showToast(this, R.string.net_error1);
                return;
            }
            // The rest follows isGroupEnable: members open settings, non-members and lookups in
            // progress get toasts, state 3 also retries the lookup, and for a disbanded group only
            // the creator may open settings.
            if (isGroupEnable == 1) {
                Intent intent = new Intent(this, ChatSettingActivity.class);
                intent.putExtra("subjectName", userRealName);
                intent.putExtra("groupJid", roomJid);
                intent.putExtra("isChatOrGroup", false);
                intent.putExtra("isInvite", rInvite);
                intent.putExtra("list_id", mListId);
                startActivityForResult(intent, REQUEST_CODE_SETTING);
            } else if (isGroupEnable == 2) {
                CustomToast.showToast(this, R.string.you_out_group);
            } else if (isGroupEnable == 3) {
                CustomToast.showToast(this,getResources().getString(R.string.chatgeterror));
                getGroupNumber();
            } else if (isGroupEnable == 0) {
                    CustomToast.showToast(this,getResources().getString(R.string.chatgetpoping));
            } else if (isGroupEnable == 4) {
                if (isCreator == 0) {
                    CustomToast.showToast(this, getResources().getString(R.string.chatgroupdisbanded));
                } else if (1== isCreator) {
                    Intent intent = new Intent(this, ChatSettingActivity.class);
                    intent.putExtra("subjectName", userRealName);
                    intent.putExtra("groupJid", roomJid);
                    intent.putExtra("isChatOrGroup", false);
                    intent.putExtra("isInvite", rInvite);
                    startActivityForResult(intent, REQUEST_CODE_SETTING);

                }
            }
        }
    }

    @Override
    public void intent_last() {
        sendMessageHandler.sendEmptyMessageDelayed(UPDETA_LIST, 100);
    }

    @Override
    public void stop_voice() {
        // Stops any voice playback started by onVoiceClick and restores the resting icon. Doing
        // nothing when animView is null makes repeated calls harmless.
        if (animView != null) {
            animView.setImageResource(res);
            animView = null;
            MediaPlayerManager.getManager(this).release();

        }

    }


    /**
     * Gate for every send and withdraw path. A false result has already shown the reason as a
     * toast. Groups (chatflag 2) pass only with isGroupEnable 1; other chats pass when roomJid has
     * an address-book entry.
     */
    private boolean checkNet() {
        LogUtil.e("TAG_GSB","isGroupEnable=----="+isGroupEnable +" isCreator=="+isCreator);
        if(isExit==0){
            CustomToast.showToast(this,"您不属于该群了,不能发送消息");
            return false;
        }
        if (!XmppConnectionManager.getInstance().getConnection().isConnected()) {
            CustomToast.showToast(this, R.string.net_error);
            return false;
        } else {
            if (chatflag == 2) {
                if (isGroupEnable == 1) {
                    return true;
                }
                if (isGroupEnable == 2) {
                    CustomToast.showToast(this, R.string.you_have_exited_group);
                    return false;
                }

                if (isGroupEnable == 0) {
                    CustomToast.showToast(this,getResources().getString(R.string.chatgeterror));
                    return false;
                }
                // State 3 also restarts the group lookup, so a later send can pass once getPeople
                // sets 1.
                if (isGroupEnable == 3) {
                    CustomToast.showToast(this,getResources().getString(R.string.chatgetpoping));
                    getGroupNumber();
                    return false;
                }
                if(isGroupEnable==4){
                    CustomToast.showToast(this,getResources().getString(R.string.chatgroupdisbanded));
                    return false;
                }
            } else {
                UserBean userb = MessageListFragment.getUserbean(getContext(), roomJid);
                if (userb == null) {
                    return false;
                }

            }
            return true;
        }
    }


    @Override
    public void sendatName(String s, int start, int count) {
        if (chatflag == 2) {
            if (count == 1) {
                if (s.substring(start).equals("@")) {
                    if (memberList.size() > 0) {
                        Intent intent = new Intent(this, GroupChooseActivity.class);
                        intent.putExtra("title", getString(R.string.chat_select_reminders));
                        intent.putExtra("flag", 3);
                        intent.putExtra("data", JSON.toJSONString(memberList));
                        startActivityForResult(intent, REQUEST_CODE_AT);
                    }
                }

            }
        }
    }


    @Override
    public void sendText(String s) {
        // Blank or whitespace-only text is ignored before the network gate.
        if (TextUtils.isEmpty(s) || s.trim().length() == 0) {
            return;
        }
        if (!checkNet()) {
            return;
        }


        // The same uuid is the database key, the server record id and the XMPP packet id, which is
        // how UpdateMessageBean and withdraw later find the message.
        final String uuid = UUID.randomUUID().toString();
        final Long time = TimeUtil.getNormolLongTime();


        RequestParams params = new RequestParams();
        params.put("flag", "1");
        params.put("from_uid", ChatConst.uid);
        params.put("uuid", uuid);
        params.put("to_uid", roomJid);
        params.put("of_from", ChatConst.uid + "@" + ChatConst.XMPP_HOST);
        params.put("content", s);
        params.put("type", "text");

        params.put("stime", TimeUtil.getMyStringTime(time));
        if (chatflag == 1) {
            params.put("of_to", roomJid + "@" + ChatConst.XMPP_HOST);
            params.put("msg_type",  "0");
        } else {
            params.put("of_to", roomNoJidPq);
            params.put("msg_type",  "1");

        }
        Log.e("TAG_GSB", "params===" + params.JsonParams.toString());

        // The row is stored as type 1 in state 0 and shown before the upload. The HTTP result then
        // moves it to 1 (sent) or 2 (failed).
        final ChatMessageBean tbub = getTbub(roomJid, userRealName, 1, s, null, null, null, null, null, 0.0f, 0, uuid, time);
        tblist.add(tbub);
        chatAdapter.add(tbub);
        sendMessageHandler.sendEmptyMessage(SEND_OK);
        // This broadcast carries no "data" extra, so Messagereceiver here ignores it; it only
        // signals other receivers of the same action.
        Intent intent1 = new Intent("com.android.qq.addfriend");
        getContext().sendBroadcast(intent1);

        XutilsTool.RequestPost_Host(ChatConst.host + "/im/putMessage", params, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                JSONObject obj = JSON.parseObject(object.toString());
                try {
                    // Both "IMok" and "ok" count as stored. Only then is the message relayed over
                    // XMPP with the original time and uuid.
                    if (obj.getString("status").equals("IMok") || obj.getString("status").equals("ok")) {

                        UpdateMessageBean(uuid, 1, null);

                        sendMessageXMPP("text", s, null, 0f, time, uuid);

                    } else {
                        Toast.makeText(ChatActivity.this, "发送失败，请重试", Toast.LENGTH_LONG).show();
                        UpdateMessageBean(uuid, 2, null);
                    }
                } catch (Exception e) {
                    LogUtil.e("TAG_GSB","MSG=="+e.getMessage()+"  ==stack=="+e.getStackTrace());
                }

            }

            @Override
            public void onFailure(final Object object) {
                RequestException ex = (RequestException) object;
                LogWriteUtils.saveContent2File("msg-"+ex.getMessage()+" code-"+ex.getEcode());
                Toast.makeText(ChatActivity.this, "发送失败，请重试", Toast.LENGTH_LONG).show();
                UpdateMessageBean(uuid, 2, null);
            }
        });


    }

    @Override
    public void sendVoice(final float second, final String filePath) {
        if (!checkNet()) {
            return;
        }
        final String uuid = UUID.randomUUID().toString();
        final Long time = TimeUtil.getNormolLongTime();

        RequestParams params = new RequestParams();
        params.put("flag", "3");
        params.put("uuid", uuid);
        params.put("from_uid", ChatConst.uid);
        params.put("to_uid", roomJid);
        params.put("of_from", ChatConst.uid + "@" + ChatConst.XMPP_HOST);
        params.put("file", new File(filePath));
        params.put("type", "voice");
        params.put("stime", TimeUtil.getMyStringTime(time));
        if (chatflag == 1) {
            params.put("of_to", roomJid + "@" + ChatConst.XMPP_HOST);
            params.put("msg_type",  "0");
        } else {
            params.put("of_to", roomJid);
            params.put("msg_type",  "1");

        }
        // The duration is sent truncated to whole seconds; for example, 3.7 s is sent as "3".
        params.put("voice_time", (int) second + "");
        params.put("charset", "utf-8");

        final ChatMessageBean tbub = getTbub(roomJid, userRealName, 5, "[" + getString(R.string.voice) + "]", null, null, null, filePath, null, second, 0, uuid, time);
        tblist.add(tbub);
        chatAdapter.add(tbub);
        sendMessageHandler.sendEmptyMessage(SEND_OK);
        Intent intent1 = new Intent("com.android.qq.addfriend");

        getContext().sendBroadcast(intent1);


        XutilsTool.RequestPost_Host(ChatConst.host + "/im/putMessage", params, new RequestListener() {
            @Override
            public void onSuccess(final Object object) {
                LogWriteUtils.saveContent2File("url-"+ChatConst.host + "/im/putMessage"+" content-[语音]");
                LogWriteUtils.saveContent2File(object.toString());

                final SessionDataBean fileUrl = JSON.parseObject(object.toString(), SessionDataBean.class);
                try {
                    if (fileUrl.getStatus().equals("IMok") || fileUrl.getStatus().equals("ok")) {

                        UpdateMessageBean(uuid, 1, null);

                        sendMessageXMPP("voice", "", fileUrl, second, time, uuid);

                    } else {
                        Toast.makeText(ChatActivity.this, "发送失败，请重试", Toast.LENGTH_LONG).show();
                        UpdateMessageBean(uuid, 2, null);

                    }
                }catch (Exception e){
                    LogUtil.e("TAG_GSB","MSG=="+e.getMessage()+"  ==stack=="+e.getStackTrace());
                }

            }

            @Override
            public void onFailure(final Object object) {
                RequestException ex = (RequestException) object;
                LogWriteUtils.saveContent2File("msg-"+ex.getMessage()+" code-"+ex.getEcode());

                Toast.makeText(ChatActivity.this, "发送失败，请重试", Toast.LENGTH_LONG).show();
                UpdateMessageBean(uuid, 2, null);

            }
        });


    }

    /**
     * Same flow with the image at url uploaded as type "img". On success UpdateMessageBean swaps
     * the row's local path for the returned file and thumbnail urls.
     */
    public void sendImage(String url) {
        if (!checkNet()) {
            return;
        }
        final String uuid = UUID.randomUUID().toString();
        final Long  time = TimeUtil.getNormolLongTime();

        RequestParams params = new RequestParams();
        params.put("flag", "3");
        params.put("uuid", uuid);
        params.put("from_uid", ChatConst.uid);
        params.put("to_uid", roomJid);
        params.put("of_from", ChatConst.uid + "@" + ChatConst.XMPP_HOST);
        params.put("file", new File(url));
        params.put("type", "img");
        params.put("eid", ChatConst.eid);
        params.put("stime", TimeUtil.getMyStringTime(time));
        if (chatflag == 1) {
            params.put("of_to", roomJid + "@" + ChatConst.XMPP_HOST);
            params.put("msg_type",  "0");
        } else {
            params.put("of_to", roomJid);
            params.put("msg_type",  "1");

        }

        final ChatMessageBean tbub = getTbub(roomJid, userRealName, 3, "[" + getString(R.string.img) + "]", "", "", url, null, null, 0.0f, 0, uuid, time);
        tblist.add(tbub);
        chatAdapter.add(tbub);
        sendMessageHandler.sendEmptyMessage(SEND_OK);
        Intent intent1 = new Intent("com.android.qq.addfriend");
        getContext().sendBroadcast(intent1);
        XutilsTool.RequestPost_Host(ChatConst.host + "/im/putMessage", params, new RequestListener() {
            @Override
            public void onSuccess(final Object object) {
                LogWriteUtils.saveContent2File("url-"+ChatConst.host + "/im/putMessage"+" content-[图片]");
                LogWriteUtils.saveContent2File(object.toString());

                LogUtil.e("TAG_GSB", "img-----OBJ==" + object.toString());
                final SessionDataBean fileUrl = JSON.parseObject(object.toString(), SessionDataBean.class);
                try {
                    if (fileUrl.getStatus().equals("IMok") || fileUrl.getStatus().equals("ok")) {
                        UpdateMessageBean(uuid, 1, fileUrl);

                        sendMessageXMPP("img", "", fileUrl, 0f, time, uuid);
                    } else {
                        Toast.makeText(ChatActivity.this, "发送失败，请重试", Toast.LENGTH_LONG).show();
                        UpdateMessageBean(uuid, 2, null);
                    }
                } catch (Exception e) {
                    LogUtil.e("TAG_GSB","MSG=="+e.getMessage()+"  ==stack=="+e.getStackTrace());

                }
            }

            @Override
            public void onFailure(final Object object) {
                RequestException ex = (RequestException) object;
                LogWriteUtils.saveContent2File("msg-"+ex.getMessage()+" code-"+ex.getEcode());
                Toast.makeText(ChatActivity.this, "发送失败，请重试", Toast.LENGTH_LONG).show();
                UpdateMessageBean(uuid, 2, null);
            }
        });


    }

    public void sendFile(String path, String fileName) {

        if (!checkNet()) {
            return;
        }
        File myFilePath = new File(path);
        // A missing or empty file has length 0 and is refused before any row is created.
        if(myFilePath.length()<=0){
            Toast.makeText(this,"文件不可以为空",Toast.LENGTH_LONG).show();
            return;
        }
        final String uuid = UUID.randomUUID().toString();
        final Long time = TimeUtil.getNormolLongTime();

        RequestParams params = new RequestParams();
        params.put("flag", "3");
        params.put("uuid", uuid);
        params.put("from_uid", ChatConst.uid);
        params.put("to_uid", roomJid);
        params.put("of_from", ChatConst.uid + "@" + ChatConst.XMPP_HOST);
        params.put("file", myFilePath);
        params.put("type", "file");
        params.put("stime", TimeUtil.getMyStringTime(time));
        if (chatflag == 1) {
            params.put("of_to", roomJid + "@" + ChatConst.XMPP_HOST);
            params.put("msg_type",  "0");
        } else {
            params.put("of_to", roomJid);
            params.put("msg_type",  "1");
        }
        params.put("charset", "utf-8");

        // File rows keep the readable size in imageIconUrl, the name in imageUrl and the local
        // path in imageLocal. UpdateMessageBean later overwrites these with the server's size,
        // name and url.
        final ChatMessageBean tbub = getTbub(roomJid, userRealName, 9, "[" + fileName + "]", FileUtil.doUnit2(myFilePath.length()), fileName, path, null, null, 0.0f, 0, uuid, time);
        tblist.add(tbub);
        chatAdapter.add(tbub);
        sendMessageHandler.sendEmptyMessage(SEND_OK);
        Intent intent1 = new Intent("com.android.qq.addfriend");
        getContext().sendBroadcast(intent1);

        XutilsTool.RequestPost_Host(ChatConst.host + "/im/putMessage", params, new RequestListener() {
            @Override
            public void onSuccess(final Object object) {
                LogWriteUtils.saveContent2File("url-"+ChatConst.host + "/im/putMessage"+" content-[文件]");
                LogWriteUtils.saveContent2File(object.toString());

                final SessionDataBean fileUrl = JSON.parseObject(object.toString(), SessionDataBean.class);
                try {
                    if (fileUrl.getStatus().equals("IMok") || fileUrl.getStatus().equals("ok")) {

                        UpdateMessageBean(uuid, 1, fileUrl);

                        // For type "file", sendMessageXMPP sends the upload response and does not
                        // use the content argument.
                        sendMessageXMPP("file", ",", fileUrl, 0f, time, uuid);

                    } else {
                        Toast.makeText(ChatActivity.this, "发送失败，请重试", Toast.LENGTH_LONG).show();
                        UpdateMessageBean(uuid, 2, null);
                    }
                }catch (Exception e){
                    LogUtil.e("TAG_GSB","MSG=="+e.getMessage()+"  ==stack=="+e.getStackTrace());
                }
            }

            @Override
            public void onFailure(final Object object) {
                RequestException ex = (RequestException) object;
                LogWriteUtils.saveContent2File("msg-"+ex.getMessage()+" code-"+ex.getEcode());
                Toast.makeText(ChatActivity.this, "发送失败，请重试", Toast.LENGTH_LONG).show();
                UpdateMessageBean(uuid, 2, null);
            }
        });

    }

    /**
     * Sends a location as text content "lan|lon|address"; for example, lan "31.2", lon "121.4" and
     * an address give "31.2|121.4|address".
     */
    public void sendLocation(final String lon, final String lan, final String address) {


        if (!checkNet()) {
            return;
        }
        final String uuid = UUID.randomUUID().toString();
        final Long time = TimeUtil.getNormolLongTime();

        RequestParams params = new RequestParams();
        params.put("flag", "1");
        params.put("uuid", uuid);
        params.put("from_uid", ChatConst.uid);
        params.put("to_uid", roomJid);
        params.put("of_from", ChatConst.uid + "@" + ChatConst.XMPP_HOST);
        params.put("type", "local");
        params.put("content", lan + "|" + lon + "|" + address);
        params.put("stime", TimeUtil.getMyStringTime(time));
        if (chatflag == 1) {
            params.put("of_to", roomJid + "@" + ChatConst.XMPP_HOST);
            params.put("msg_type",  "0");
        } else {
            params.put("of_to", roomJid);
            params.put("msg_type",  "1");

        }

        // Location rows keep lon in imageIconUrl, lan in imageUrl and the address in imageLocal.
        // onFailClick reads them back in that order.
        final ChatMessageBean tbub = getTbub(roomJid, userRealName, 11, "[" + getString(R.string.position) + "]", lon, lan, address, "", null, 0.0f, 0, uuid, time);
        tblist.add(tbub);
        chatAdapter.add(tbub);
        sendMessageHandler.sendEmptyMessage(SEND_OK);
        Intent intent1 = new Intent("com.android.qq.addfriend");
        getContext().sendBroadcast(intent1);

        XutilsTool.RequestPost_Host(ChatConst.host + "/im/putMessage", params, new RequestListener() {
            @Override
            public void onSuccess(final Object object) {
                LogWriteUtils.saveContent2File("url-"+ChatConst.host + "/im/putMessage"+" content-[位置]");
                LogWriteUtils.saveContent2File(object.toString());

                final SessionDataBean fileUrl = JSON.parseObject(object.toString(), SessionDataBean.class);
                try {
                    if (fileUrl.getStatus().equals("IMok") || fileUrl.getStatus().equals("ok")) {

                        UpdateMessageBean(uuid, 1, null);

                        sendMessageXMPP("local", lan + "|" + lon + "|" + address, fileUrl, 0f, time, uuid);

                    } else {
                        Toast.makeText(ChatActivity.this, "发送失败，请重试", Toast.LENGTH_LONG).show();
                        UpdateMessageBean(uuid, 2, null);
                    }
                }catch (Exception e){
                    LogUtil.e("TAG_GSB","MSG=="+e.getMessage()+"  ==stack=="+e.getStackTrace());
                }
            }

            @Override
            public void onFailure(final Object object) {
                RequestException ex = (RequestException) object;
                LogWriteUtils.saveContent2File("msg-"+ex.getMessage()+" code-"+ex.getEcode());
                Toast.makeText(ChatActivity.this, "发送失败，请重试", Toast.LENGTH_LONG).show();
                UpdateMessageBean(uuid, 2, null);

            }
        });


    }


    /**
     * Asks the server to delete the record with this uuid. The outcome is only written to the log
     * file.
     */
    private void deleteMes(String uuid) {

        RequestParams params2 = new RequestParams();
        params2.put("flag", "6");
        params2.put("deleteuuid", uuid);
        XutilsTool.RequestPost_Host(ChatConst.host + "/im/deleteMessage", params2, new RequestListener() {
            @Override
            public void onSuccess(final Object object) {
                LogWriteUtils.saveContent2File("url-"+ChatConst.host + "/im/putMessage"+" content-[删除消息]");
                LogWriteUtils.saveContent2File(object.toString());
            }

            @Override
            public void onFailure(final Object object) {
                RequestException ex = (RequestException) object;
                LogWriteUtils.saveContent2File("msg-"+ex.getMessage()+" code-"+ex.getEcode());
            }
        });

    }

    /**
     * Stores a withdraw notice on the server under messageUuid, the new packet id created by
     * LongClickCheHui, with the sender's name and the withdraw text as content.
     */
    protected void sendWithdraw(String messageUuid) {
        if (!checkNet()) {
            return;
        }

        final Long time = TimeUtil.getNormolLongTime();

        RequestParams params = new RequestParams();
        params.put("flag", "1");
        params.put("uuid", messageUuid);
        params.put("from_uid", ChatConst.uid);
        params.put("to_uid", roomJid);
        params.put("of_from", ChatConst.uid + "@" + ChatConst.XMPP_HOST);
        params.put("type", "withdraw");
        params.put("stime", TimeUtil.getMyStringTime(time));
        params.put("charset", "utf-8");
        params.put("content", ChatConst.username + getString( R.string.withdraw_a_message));


        if (chatflag == 1) {
            params.put("of_to", roomJid + "@" + ChatConst.XMPP_HOST);
            params.put("msg_type",  "0");
        } else {
            params.put("of_to", roomJid);
            params.put("msg_type",  "1");

        }


        XutilsTool.RequestPost_Host(ChatConst.host + "/im/putMessage", params, new RequestListener() {

            @Override
            public void onSuccess(final Object object) {
                LogWriteUtils.saveContent2File("url-"+ChatConst.host + "/im/putMessage"+" content-[撤回消息]");
                LogWriteUtils.saveContent2File(object.toString());
            }

            @Override
            public void onFailure(final Object object) {
                RequestException ex = (RequestException) object;
                LogWriteUtils.saveContent2File("msg-"+ex.getMessage()+" code-"+ex.getEcode());
            }

        });


    }



    /**
     * Finds the stored row by uuid and does nothing when there is none. It updates the stored
     * state and, if the row is still listed, the shown state of the adapter's own item.
     */
    private void UpdateMessageBean(final String uuid, int send_state, SessionDataBean fileUrl) {

        if (mChatDbManager.getAbstractDao().queryBuilder().where(ChatMessageBeanDao.Properties.Uuid.eq(uuid)).build().list() == null || mChatDbManager.getAbstractDao().queryBuilder().where(ChatMessageBeanDao.Properties.Uuid.eq(uuid)).build().list().size() <= 0) {
            return;
        }

        ChatMessageBean messageBean = mChatDbManager.getAbstractDao().queryBuilder().where(ChatMessageBeanDao.Properties.Uuid.eq(uuid)).build().list().get(0);
        if (messageBean == null) {
            return;
        }
        // 原状态不是0或1时，列表中显示为状态5
        int shownState = send_state;
        // The server's urls replace local paths only for a row that was pending or sent and is now
        // confirmed. Type 3 gets file and thumbnail urls; type 9 gets size, name and url.
        if (messageBean.getSendState() == 1 || messageBean.getSendState() == 0) {
            if (send_state == 1) {
                if (messageBean.getType() == 3) {
                    messageBean.setImageUrl(fileUrl.getFile_url());
                    messageBean.setImageIconUrl(fileUrl.getThumbnail_url());
                } else if (messageBean.getType() == 9) {
                    messageBean.setImageIconUrl(fileUrl.getFile_size());
                    messageBean.setImageUrl(fileUrl.getFile_name());
                    messageBean.setImageLocal(fileUrl.getFile_url());
                }
            }
        } else {
            shownState = 5;
        }

        // For example, a row stored as 2 and confirmed with 1 is saved as 1 but shown as 5.
        messageBean.setSendState(send_state);
        mChatDbManager.getAbstractDao().update(messageBean);
        // the row may be gone when the server's history has replaced the list meanwhile
        int position = chatAdapter.getPosition(messageBean);
        if (position < 0) {
            return;
        }
        chatAdapter.getItem(position).setSendState(shownState);
        chatAdapter.notifyItemChanged(position);
    }

    /**
     * Builds a Session whose JSON is the message body. Text and location put the content string in
     * data; other types put the upload response there.
     */
    private void sendMessageXMPP(String type, String content, SessionDataBean fileUrl, float second, Long time, String uuid) {
        try {
            Session session = new Session();
            session.setType(type);

            if (type.equals("text") || type.equals("local")) {
                session.setData(content);
            } else {
                session.setData(fileUrl);
            }

            session.setVoice_time(String.valueOf(second));
            session.setSend_time(TimeUtil.getMyStringTime(time));
            session.setName(ChatConst.username);
            session.setUuid(uuid);
            org.jivesoftware.smack.packet.Message syMessage = new org.jivesoftware.smack.packet.Message();
            syMessage.setPacketID(uuid);
            // Private messages go through XmppUtil.sendMessage to roomJid. Group messages are sent
            // as groupchat to roomNameNoPq at the "gsrooms." subdomain of the connection's service
            // name.
            if (chatflag == 1) {
                syMessage.setBody(JSON.toJSONString(session));
                XmppUtil.sendMessage(XmppConnectionManager.getInstance().getConnection(),syMessage,roomJid);
            } else {
                session.setGroupname(userRealName);
                syMessage.setBody(JSON.toJSONString(session));
                syMessage.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
                syMessage.setFrom(ChatConst.uid + "@" + ChatConst.XMPP_HOST);
                syMessage.setTo(roomNameNoPq + "@gsrooms." + XmppConnectionManager.getInstance().getConnection().getServiceName());
                // Without a joined room, the network toast is shown and the row is set to state 3
                // instead of being sent.
                if (XmppUtil.getMuc(muc, roomJid) == null) {
                    sendMessageHandler.sendEmptyMessage( NoCon);
                    UpdateMessageBean(uuid, 3, fileUrl);
                    return;
                }
                XmppUtil.getMuc(muc, roomJid).sendMessage(syMessage);
            }
        } catch (XMPPException e) {
            UpdateMessageBean(uuid, 3, fileUrl);
            CustomToast.showToast(getApplicationContext(),R.string.send_fail);

        }
    }

    public static void showToast() {
        CustomToast.showToast(getContext(), R.string.send_fail);
    }


    /**
     * Builds a row for an outgoing message, fills the sender from ChatConst and inserts it into
     * the database before returning it. Callers pass the conversation id as userName and the
     * display name as userId.
     */
    public ChatMessageBean getTbub(String userName, String userId, int type, String userContent, String imageIconUrl, String imageUrl, String imageLocal, String userVoicePath, String userVoiceUrl, Float userVoiceTime, int sendState, String uuid, Long time) {
        ChatMessageBean messageBean = new ChatMessageBean();

        messageBean.setUserName(userName);
        messageBean.setTime(time);
        messageBean.setType(type);
        messageBean.setUserId(userId);
        messageBean.setUserContent(userContent);
        messageBean.setImageIconUrl(imageIconUrl);
        messageBean.setImageUrl(imageUrl);
        messageBean.setImageLocal(imageLocal);
        messageBean.setUserVoicePath(userVoicePath);
        messageBean.setUserVoiceUrl(userVoiceUrl);
        messageBean.setUserVoiceTime(userVoiceTime);
        messageBean.setSendState(sendState);
        messageBean.setUuid(uuid);
        messageBean.setGUserID(ChatConst.uid);
        messageBean.setGUserName(ChatConst.username);
        messageBean.setAvatar(ChatConst.avatar);

        mChatDbManager.insert(messageBean);
        return messageBean;
    }

    private ChatAdapter.onItemClickListener itemClickListener = new ChatAdapter.onItemClickListener() {
        @Override
        public void onHeaderClick(String userId, String name) {
            Intent intent = new Intent();
            String packageName = UtilsTool.getAppInfo(ChatActivity.getContext());
            intent.setComponent(new ComponentName(packageName, "com.gartelio.xtongda.content.PersonalDetailActivity"));
            intent.putExtra("uid",userId.replace(ChatConst.companyId,""));
            intent.putExtra("username", name);
            intent.putExtra("flag", "1");
            startActivity(intent);
        }

        @Override
        public void onImageClick(View view, int position) {
            ArrayList<String> images = new ArrayList<>();
            int clickIndex = 0;
            for (int i = 0; i < tblist.size(); i++) {
                if (tblist.get(i).getType() == 3 || tblist.get(i).getType() == 2) {
                    ChatMessageBean chatMsg = tblist.get(i);
                    String imgUrl = "";
                    if (!TextUtils.isEmpty(chatMsg.getImageLocal()) && FileUtil.chackfile(chatMsg.getImageLocal())) {
                        imgUrl = chatMsg.getImageLocal();
                    } else if (!TextUtils.isEmpty(chatMsg.getImageUrl())) {
                        imgUrl = chatMsg.getImageUrl();
                    } else {
                        imgUrl = chatMsg.getImageIconUrl();
                    }
                    if (!TextUtils.isEmpty(imgUrl)) {
                        // Urls containing "AID=" are rewritten by SpecialUrlHelp and decoded. Any
                        // "&FILESIZE=" tail is re-added undecoded; for example, "x&FILESIZE=9"
                        // gives Decode1("x") + "&FILESIZE=9".
                        if (imgUrl.contains("AID=")) {
                            String url = SpecialUrlHelp.changeMyFileUrl(ChatActivity.this, ChatConst.myflag, chatMsg.getImageUrl());
                            if (url.contains("&FILESIZE=")) {

                                String[] mail = url.split("&FILESIZE=");
                                imgUrl = FileNameDecode.Decode1(mail[0]) + "&FILESIZE=" + mail[1];
                            } else {
                                imgUrl = FileNameDecode.Decode1(url);
                            }
                        }
                        images.add(imgUrl);
                        if (chatMsg.getUuid().equals(tblist.get(position).getUuid())) {
                            clickIndex = images.size() - 1;
                        }
                    }
                }
            }
            Intent intent = new Intent(ChatActivity.this, ImageViewActivity.class);
            intent.putStringArrayListExtra("images", images);
            intent.putExtra("clickedIndex", clickIndex);
            startActivity(intent);
        }

        @Override
        public void onFileClick(String path, String file_name, String mime, String userId) {
            if (TextUtils.isEmpty(path)) {
                CustomToast.showToast(getContext(), R.string.down_fail);
                return;
            }
            String url = ChatConst.host + "/download?" + path;
            if (!path.startsWith("AID=")) {
                FileUtil.OpenSystemService(getContext(), path, mime);
                return;
            }
            if (FileUtil.findPhotoFromSDCard(ChatConst.PATH + "CaChe", file_name)) {
                FileUtil.OpenSystemService(getContext(), ChatConst.PATH + "CaChe/" + file_name, mime);
            } else {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(ChatActivity.this, "com.gartelio.xtongda.content.DownloadActivity2"));
                intent.putExtra("url", url);
                intent.putExtra("filename",file_name);
                intent.putExtra("mime",mime);
                intent.putExtra("location_folder", "reader");
                startActivity(intent);
            }
        }

        @Override
        public void onLocationClick(String lan, String lon) {
            Intent intent = new Intent();
            String packageName= UtilsTool.getAppInfo(ChatActivity.this);
            intent.setComponent(new ComponentName(packageName, "com.gartelio.xtongda.content.GpsLookActivity"));
            intent.putExtra("LanLon", lan + ","+lon);
            startActivity(intent);
        }

        @Override
        public void onVoiceClick(ImageView imageView, int position) {
            if (UnReadMessageHelp.getOneData(chatAdapter.getItem(position))) {
                UnReadMessageHelp.clearOneData(chatAdapter.getItem(position));
                chatAdapter.notifyItemChanged(position, "tag");

            }
            if (animView != null) {
                animView.setImageResource(res);
                animView = null;
                MediaPlayerManager.getManager(ChatActivity.this).release();
                if (pos == position) {
                    return;
                }
            }
            // Type 4 uses the left-side animation and type 5 the right-side one. Other types keep
            // the previous drawables.
            switch (tblist.get(position).getType()) {
                case 4:
                    animationRes = R.drawable.voice_left;
                    res = R.drawable.icon_voice_left3;
                    break;
                case 5:
                    animationRes = R.drawable.voice_right;
                    res = R.drawable.icon_voice_right3;
                    break;
            }
            // Plays the local recording, or the remote url when no local path exists.
            if (TextUtils.isEmpty(tblist.get(position).getUserVoicePath()) && !TextUtils.isEmpty(tblist.get(position).getUserVoiceUrl())) {
                voicePath = tblist.get(position).getUserVoiceUrl();
            } else {
                voicePath = tblist.get(position).getUserVoicePath();
            }
            pos = position;
            animView = imageView;
            animView.setImageResource(animationRes);
            AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
            drawable.start();
            MediaPlayerManager.getManager(ChatActivity.this).playSound(voicePath, new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (animView != null && res != 0) {
                        animView.setImageResource(res);
                    }
                    animView = null;
                    MediaPlayerManager.getManager(ChatActivity.this).stop();
                }
            });
        }

        @Override
        public void onFailClick(String uuid) {

            List list = mChatDbManager.getAbstractDao().queryBuilder().where(ChatMessageBeanDao.Properties.Uuid.eq(uuid)).build().list();
            ChatMessageBean cmf = (ChatMessageBean) list.get(0);
            if (cmf == null) {
                return;
            }
            if (!checkNet()) {
                return;
            }
            if (cmf.getType() == 1) {
                sendText(cmf.getUserContent());
            } else if (cmf.getType() == 5) {
                sendVoice(cmf.getUserVoiceTime(), cmf.getUserVoicePath());
            } else if (cmf.getType() == 3) {
                sendImage(cmf.getImageLocal());
            } else if (cmf.getType() == 9) {
                sendFile(cmf.getImageLocal(), cmf.getImageUrl());
            } else if (cmf.getType() == 11) {
                sendLocation(cmf.getImageIconUrl(), cmf.getImageUrl(), cmf.getImageLocal());
            }
            // The new row was appended at the end, so the old row's position is unchanged when it
            // is removed. The adapter removal happens later through REMOVE.
            int position = chatAdapter.getPosition(cmf);
            tblist.remove(position);
            mChatDbManager.getAbstractDao().deleteInTx(cmf);
            Message msg = new Message();
            msg.arg1 = position;
            msg.what = REMOVE;
            sendMessageHandler.sendMessage(msg);
        }

    };


    private ChatAdapter.onItemLongClick longClickListener = new ChatAdapter.onItemLongClick() {
        @Override
        public void onItemLongClickListener(ChatMessageBean messageBean) {
            if (messageBean == null) {
                return;
            }

            int flag = 0;
            String[] items = new String[0];
            if (messageBean.getType() == 1) {
                flag = 1;
                items = new String[]{getString( R.string.delete), getString( R.string.withdraw), getString(R.string.copy), getString(R.string.forward)};
            } else if (messageBean.getType() == 0) {
                flag = 3;
                items = new String[]{getString( R.string.delete), getString(R.string.copy), getString(R.string.forward)};
            } else if (messageBean.getType() == 3 || messageBean.getType() == 9 || messageBean.getType() == 11) {
                flag = 2;
                items = new String[]{getString(R.string.delete), getString(R.string.withdraw), getString(R.string.forward)};
            } else if (messageBean.getType() == 2 || messageBean.getType() == 8 || messageBean.getType() == 10) {
                flag = 4;
                items = new String[]{getString(R.string.delete), getString(R.string.forward)};
            } else if (messageBean.getType() == 5) {
                flag = 2;
                items = new String[]{getString(R.string.delete), getString(R.string.withdraw)};
            } else if (messageBean.getType() == 4) {
                flag = 4;
                items = new String[]{getString(R.string.delete)};
            }
            MyDialogTool.showCustomDialog(ChatActivity.this, items, new LongClickDialogListener(messageBean, flag));
        }

        @Override
        public void onHeaderLongClickListener(String userId) {
            // Adds "@userId " to the input only once per user, then places the cursor at the end
            // and opens the keyboard.
            if (!editText.getText().toString().contains("@" + userId)) {
                editText.setText(editText.getText().toString() + "@" + userId + " ");
                editText.setSelection(editText.getText().toString().length());
                editText.requestFocus();
                KeyBoardUtils.showKeyBoard(ChatActivity.this, editText);
            }
        }
    };

    /**
     * Maps a menu position back to an action through flag. Position 0 always deletes. Position 1
     * is withdraw for flags 1 and 2, copy for 3 and forward for 4. Position 2 is copy for flag 1
     * and forward otherwise. Position 3 is forward.
     */
    private class LongClickDialogListener implements AdapterView.OnItemClickListener {
        int flag;
        ChatMessageBean messageBean;

        LongClickDialogListener(ChatMessageBean messageBean, int flag) {
            this.flag = flag;
            this.messageBean = messageBean;

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                case 0:
                    LongClickDelete(messageBean);
                    break;
                case 1:
                    if (flag == 1 || flag == 2) {
                        // When TimeUtil.isCheHui reports true for the message time, the withdraw
                        // is refused with a toast.
                        if (TimeUtil.isCheHui(messageBean.getTime())) {
                            CustomToast.showToast(getContext(),  getResources().getString(R.string.chatcanclefail2));
                            return;
                        }
                        LongClickCheHui(messageBean.getUuid());
                    } else if (flag == 3) {
                        LongClickCopy(messageBean.getUserContent());
                    } else if (flag == 4) {
                        LongClickZhuanFa(messageBean.getUuid());
                    }
                    break;
                case 2:
                    if (flag != 1) {
                        LongClickZhuanFa(messageBean.getUuid());
                    } else {
                        LongClickCopy(messageBean.getUserContent());
                    }
                    break;
                case 3:
                    LongClickZhuanFa(messageBean.getUuid());
                    break;
            }

        }
    }

    /**
     * Deleting only changes the stored type to 999 and removes the row from tblist and the
     * adapter. A received withdraw later keeps 999 in the database.
     */
    private void LongClickDelete(ChatMessageBean messageBean) {
        try {
            if (messageBean != null) {
                messageBean.setType(999);
                mChatDbManager.getAbstractDao().update(messageBean);
                tblist.remove(messageBean);
                chatAdapter.remove(messageBean);
            } else {
                CustomToast.showToast(getContext(), R.string.delete_fail);
            }
        }catch (Exception e){
            LogUtil.e("LongClickDelete",e.getMessage());
        }

    }

    /**
     * Sends a withdraw Session naming the message in del_uuid under a new packet id. Only after
     * that send succeeds is the row marked type 7, the server record deleted and the withdraw
     * notice stored.
     */
    private void LongClickCheHui(String uuid) {
        Session session = new Session();
        session.setType("withdraw");
        session.setData(getString(R.string.withdraw_a_message));
        session.setDel_uuid(uuid);
        org.jivesoftware.smack.packet.Message syMessage = new org.jivesoftware.smack.packet.Message();
        String uuidDrawUp = UUID.randomUUID().toString();
        syMessage.setPacketID(uuidDrawUp);
        syMessage.setBody(JSON.toJSONString(session));
        try {
            if (chatflag == 1) {
                XmppUtil.sendMessage(XmppConnectionManager.getInstance().getConnection(),syMessage,roomJid);
            } else {
                syMessage.setFrom(ChatConst.uid + "@" + ChatConst.XMPP_HOST);
                syMessage.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
                syMessage.setTo(roomNameNoPq + "@gsrooms." + XmppConnectionManager.getInstance().getConnection().getServiceName());
                if (XmppUtil.getMuc(muc, roomJid) == null) {
                    sendMessageHandler.sendEmptyMessage(NoCon);
                    return;
                }
                XmppUtil.getMuc(muc, roomJid).sendMessage(syMessage);
            }
        } catch (Exception e) {
            CustomToast.showToast(getApplicationContext(), getResources().getString(R.string.chatcanclefail));
            return;
        }
        ChatMessageBean messageBean = mChatDbManager.getAbstractDao().queryBuilder().where(ChatMessageBeanDao.Properties.Uuid.eq(uuid)).build().unique();
        if (messageBean == null) {
            return;
        }
        messageBean.setType(7);
        mChatDbManager.getAbstractDao().update(messageBean);
        // The adapter's own item is changed and redrawn at the position found for the stored row.
        ChatMessageBean messageBean1 = chatAdapter.getItem(chatAdapter.getPosition(messageBean));
        messageBean1.setType(7);
        chatAdapter.update(messageBean1, chatAdapter.getPosition(messageBean));

        deleteMes(uuid);
        sendWithdraw(uuidDrawUp);
        Intent intent2 = new Intent("com.android.qq.addfriend");
        getContext().sendBroadcast(intent2);

    }

    private void LongClickCopy(String userContent) {
        // Copies the text to the system clipboard through ClipboardManager.setText.
        ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        cm.setText(userContent);
    }


    private void LongClickZhuanFa(String uuid) {
        // Starts the forward screen with the message uuid.
        Intent intent = new Intent(this, ForwardActivity.class);
        intent.putExtra("uuid", uuid);
        startActivity(intent);
    }

    private void receivedBroadcast() {
        messagereceiver = new Messagereceiver();
        // Only senders holding the app's signature permission reach it, so other apps cannot
        // post messages or change the group's state.
        registerReceiver(messagereceiver, new IntentFilter("com.android.qq.addfriend"), ChatConst.BROADCAST_PERMISSION, null);
        // HeadsetReceiver moves voice playback between headset and speaker while this screen is
        // open.
        headsetReceiver = new HeadsetReceiver();
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    /**
     * Handles a ChatMessageBean passed in the "data" extra. Its content text updates group state
     * and triggers room reloads, and it is appended only when its userName equals nowIMTalkName.
     */
    class Messagereceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ChatMessageBean data2 = (ChatMessageBean)intent.getSerializableExtra("data");
            if (intent.getAction().equals("com.android.qq.addfriend")) {
                if (intent.hasExtra("data")) {
                    ChatMessageBean data = (ChatMessageBean) intent.getSerializableExtra("data");
                    LogUtil.e("jjj","收到消息"+data+"  name==="+ChatConst.username);
                    // Invite notices that name this user restore membership (1). Any invite notice
                    // reloads the room info and broadcasts "reload_data".
                    if (data != null && !TextUtils.isEmpty(data.getUserContent()) && data.getUserContent().contains("邀请") && data.getUserContent().contains(ChatConst.username)) {
                        isGroupEnable = 1;
                    }
                    if (data != null && !TextUtils.isEmpty(data.getUserContent()) && data.getUserContent().contains("邀请")) {
                        Intent intent1 = new Intent("reload_data");
                        sendBroadcast(intent1);
                        getGroupInfo(roomJid);
                    }
                    // Removal notices not starting with the second-person marker set this user's
                    // state to 2. Every removal notice reloads the room info.
                    if (data != null && !TextUtils.isEmpty(data.getUserContent()) && data.getUserContent().contains("移出")&& !data.getUserContent().startsWith("你")) {
                        isGroupEnable = 2;
                    }
                    if (data != null && !TextUtils.isEmpty(data.getUserContent()) && data.getUserContent().contains("移出")) {
                        Intent intent1 = new Intent("reload_data");
                        sendBroadcast(intent1);
                        getGroupInfo(roomJid);
                    }
                    if (data != null && !TextUtils.isEmpty(data.getUserContent()) && data.getUserContent().contains("修改群名为")) {
                        Intent intent1 = new Intent("reload_data");
                        sendBroadcast(intent1);
                        getGroupInfo(roomJid);
                    }

                    //判断群解散
                    if (data != null && !TextUtils.isEmpty(data.getUserContent()) && data.getUserContent().contains(getString(R.string.disband_group))) {
                        isGroupEnable = 4;
                    } else if (data != null && !TextUtils.isEmpty(data.getUserContent()) && data.getUserContent().contains(getString(R.string.restores_group))) {
                        isGroupEnable = 1;
                    }
                    if (ChatConst.nowIMTalkName != null && data != null && data.getUserName() != null && ChatConst.nowIMTalkName.equals(data.getUserName())) {

                        //添加过滤
                        if (data.getType() == 0 || data.getType() == 2 || data.getType() == 8) {
                            tblist.add(data);
                            chatAdapter.add(data);
                        } else if (data!=null&&data.getType()==12) {
                            tblist.add(data);
                            chatAdapter.add(data);
                            if (data != null && !TextUtils.isEmpty(data.getUserContent()) && data.getUserContent().contains(getString( R.string.change_groupname1))) {
                                // The new name is the text after the first ':'; for example,
                                // "...:Team" with 3 members sets the title to "Team(3)".
                                userRealName = data.getUserContent().substring(data.getUserContent().indexOf(":") + 1);
                                titleName.setText(userRealName + "(" + memberList.size() + ")");
                            }
                        } else if (data!=null&&data.getType() == 6) {
                            // A type 6 notice names the withdrawn message in the "uuid" extra. A
                            // stored row is marked 6 unless it was deleted (999), and a row still
                            // listed is also redrawn as 6.
                            String uuid = intent.getStringExtra("uuid");
                            ChatMessageBean messageBean1 = mChatDbManager.getAbstractDao().queryBuilder().where(ChatMessageBeanDao.Properties.Uuid.eq(uuid)).build().unique();
                            if (messageBean1 == null) {
                                return;
                            }
                            if (messageBean1.getType() != 999) {
                                messageBean1.setType(6);
                            }
                            mChatDbManager.getAbstractDao().update(messageBean1);
                            if (chatAdapter.getPosition(messageBean1) == -1) {
                                return;
                            }
                            ChatMessageBean chat = chatAdapter.getItem(chatAdapter.getPosition(messageBean1));
                            chat.setType(6);
                            chatAdapter.update(chat, chatAdapter.getPosition(messageBean1));
                            LogUtil.e("jj","收到消息-chehui::::::"+data.getUserContent());
                        } else if (data!=null&&data.getType()==4) {
                            tblist.add(data);
                            chatAdapter.add(data);
                            LogUtil.e("jj","收到消息-yuyin::::::"+data.getUserContent());
                        } else {
                            tblist.add(data);
                            chatAdapter.add(data);
                            LogUtil.e("jj","收到消息-qita::::::"+data.getUserContent());
                        }
                        sendMessageHandler.sendEmptyMessage( RECERIVE_OK);
                    }

                }
            }
        }

    }


    class HeadsetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The headset plug state 1 means connected and 0 means disconnected. Other states
            // leave the output as it is.
            switch (intent.getAction()) {
                case Intent.ACTION_HEADSET_PLUG:
                    int state = intent.getIntExtra("state", 0);
                    if (state == 1) {
                        MediaPlayerManager.getManager(ChatActivity.this).changeToHeadset();
                    } else if (state == 0) {
                        MediaPlayerManager.getManager(ChatActivity.this).changeToSpeaker();
                    }
                    break;
            }
        }
    }

    /**
     * Runs UI follow-ups posted by the send, receive and load paths. onDestroy clears its queue
     * and sets it to null.
     */
    class SendMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case UPDETA_LIST:
                case SEND_OK:
                case RECERIVE_OK:
                    // The scroll to the last row waits 500 ms so the new row is laid out first.
                    if (chatAdapter.getCount() > 0) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (chatAdapter.getCount() > 0) {
                                    chatList.smoothScrollToPosition(chatAdapter.getCount() - 1);
                                }
                            }
                        }, 500);
                    }

                    break;
                case NoCon:
                    CustomToast.showToast(ChatActivity.this, R.string.net_error);
                    break;
                case REMOVE:
                    // Removes by position only. The matching tblist entry was already removed by
                    // onFailClick.
                    chatAdapter.remove(msg.arg1);
                    chatAdapter.notifyDataSetChanged();
                    break;
                case PULL_TO_REFRESH_DOWN://解决软件盘弹出问题
                    // When the list's bottom edge moves up, such as when the keyboard opens, it
                    // scrolls to the last row so the newest message stays visible.
                    if (!layoutListenerAdded) {
                        layoutListenerAdded = true;
                        chatList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                            @Override
                            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                                if (bottom < oldBottom) {
                                    chatList.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (chatAdapter.getItemCount() > 0) {
                                                chatList.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                    // The first time, it also jumps to the bottom and clears isFirst, which lets
                    // pull-to-refresh work even when the server returned nothing.
                    if(isFirst)
                    {
                        isFirst= false;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(chatAdapter.getCount()>0){
                                    chatList.scrollToPosition(chatAdapter.getCount()-1);
                                }
                            }
                        },0);
                    }

                    break;

                case NODATA:
                    CustomToast.showToast(ChatActivity.this, R.string.no_more_message);
                    break;
                case GET_GROUP_NUMBER:
                    titleName.setText(userRealName + "(" + msg.arg1 + ")");
                    break;

            }
        }
    }

    private class mScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                // When scrolling stops, the adapter's pending work is dropped and all rows are
                // redrawn.
                case RecyclerView.SCROLL_STATE_IDLE:
                    chatAdapter.handler.removeCallbacksAndMessages(null);
                    chatAdapter.notifyDataSetChanged();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    // Starting a drag closes the emoji panel and the keyboard and sets
                    // adjust-resize, so the list takes the freed space.
                    chatAdapter.handler.removeCallbacksAndMessages(null);
                    mDetector.hideEmotionLayout(false);
                    mDetector.hideSoftInput();
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen may return a new group subject and member count, a changed invite
        // flag, or "finish" to close this chat as well.
        if (requestCode == REQUEST_CODE_SETTING) {
            if (data != null) {
                if (chatflag == 2) {
                    userRealName = data.getStringExtra("subj");
                    String num = data.getStringExtra("people_num");
                    titleName.setText(userRealName + "(" + num + ")");
                }
                if (data.getBooleanExtra("rInvite", rInvite) != rInvite) {
                    rInvite = data.getBooleanExtra("rInvite", rInvite);
                }
                if (data.getBooleanExtra("finish", false)) {
                    finish();
                }
            }
        } else if (requestCode == REQUEST_CODE_AT) {
            // The chooser returns "text", which is appended with a trailing space and the cursor
            // moved to the end.
            if (data != null && data.hasExtra("text")) {
                editText.setText(editText.getText().toString() + data.getStringExtra("text") + " ");
                editText.setSelection(editText.getText().toString().length());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume only arms isShowDebug. Later resumes show the debug panel when the
        // "is_debug" setting is "1" and hide it otherwise.
        if(isShowDebug){
            if(TextUtils.equals("1",Cfg.loadStr(this,"is_debug",""))){
                rl_im_debug.setVisibility(View.VISIBLE);
            }else {
                rl_im_debug.setVisibility(View.GONE);
            }
        }
        isShowDebug=true;

    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    protected void onDestroy() {
        // nowIMTalkName is cleared so that receivers elsewhere no longer treat this conversation
        // as open. The unread data for roomJid is cleared and the refresh broadcast is sent.
        super.onDestroy();
        MediaPlayerManager.getManager(this).release();
        ChatConst.nowIMTalkName = "";
        KeyBoardUtils.hideKeyBoard(ChatActivity.this, getWindow().peekDecorView());
        UnReadMessageHelp.clearData(roomJid);
        sendBroadcast(new Intent("com.android.qq.addfriend"));
        tblist.clear();
        chatAdapter.notifyDataSetChanged();
        sendMessageHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(messagereceiver);
        unregisterReceiver(headsetReceiver);
        // With both handlers set to null, loader threads still running find null and post nothing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler=null;
        }
        if (sendMessageHandler!=null){
            sendMessageHandler.removeCallbacksAndMessages(null);
            sendMessageHandler=null;
        }
        unregisterReceiver(iqReceive);
        Cfg.saveStr(this,"is_debug","");
    }

    /**
     * Fetches the peer's profile by uid, using the part after "pq" when present. The status string
     * fills the signature bar.
     */
    public void getMyMessage() {
        RequestParams params = new RequestParams();
        String roomjid = getIntent().getStringExtra("userName");
        if (!TextUtils.isEmpty(roomjid) && roomjid.contains("pq")) {
            String[] userid = roomjid.split("pq");
            params.put("uid", userid[1]);
        } else {
            params.put("uid", roomjid);
        }
        XutilsTool.RequestGet(this, ChatConst.host + "/user/findUserByuid", params, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                JSONObject obj = JSON.parseObject(object.toString());
                bean = JSON.parseObject(obj.getJSONObject("object").toString(), UserBean.class);//获取用户信息
                // The status looks like "text/N.ext"; for example, "busy/3.png" shows "busy" with
                // icon_sign3. A status without "/" throws and hides the bar.
                if (!TextUtils.isEmpty(bean.getMyStatus())) {
                    rle2.setVisibility(View.VISIBLE);
                    try {
                        textSign.setText(bean.getMyStatus().substring(0, bean.getMyStatus().lastIndexOf("/")));
                        String sign = bean.getMyStatus().split("/")[1];
                        String sign2 = sign.split("\\.")[0];
                        if (sign2.contains("1")) {
                            iconSign.setImageResource(R.drawable.icon_sign1);
                        } else if (sign2.contains("2")) {
                            iconSign.setImageResource(R.drawable.icon_sign2);
                        } else if (sign2.contains("3")) {
                            iconSign.setImageResource(R.drawable.icon_sign3);
                        } else if (sign2.contains("4")) {
                            iconSign.setImageResource(R.drawable.icon_sign4);
                        } else if (sign2.contains("5")) {
                            iconSign.setImageResource(R.drawable.icon_sign5);
                        } else if (sign2.contains("6")) {
                            iconSign.setImageResource(R.drawable.icon_sign6);
                        } else if (sign2.contains("7")) {
                            iconSign.setImageResource(R.drawable.icon_sign7);
                        }
                    } catch (Exception e) {
                        rle2.setVisibility(View.GONE);
                    }
                } else {
                    rle2.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Object obj) {
            }
        });

    }

    private boolean isShowDebug=false;
    /**
     * On the IQ broadcast, and only once an "iq_id" has been saved, it shows the current XMPP
     * connection state, the update time and the saved heartbeat count in the debug panel.
     */
    private BroadcastReceiver iqReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(XmppConnectionManager.IQ_ID, action)) {
                String str_iq_id = Cfg.loadStr(ChatActivity.this, "iq_id", "");
                String iq_dataCount = Cfg.loadStr(ChatActivity.this, "iq_dataCount", "");

                if (!TextUtils.isEmpty(str_iq_id)) {
                    if (XmppConnectionManager.getInstance().getConnection().isConnected()) {
                        tv_net_connection.setText("网络连接：网络连接正常");
                        tv_im_connection.setText("IM连接状态：连接正常");
                        tv_online_state.setText("在线状态：在线");
                    } else {
                        tv_net_connection.setText("网络连接：网络连接正常");
                        tv_im_connection.setText("IM连接状态：连接失败");
                        tv_online_state.setText("在线状态：掉线");
                    }

                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    tv_update_time.setText("更新时间："+ df.format(new Date()));
                    text_data_show.setText("发送"+iq_dataCount+"次心跳包");
                }
            }
        }

    };

}
