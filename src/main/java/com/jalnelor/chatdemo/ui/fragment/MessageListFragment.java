/*
 * Shows the chat conversation list and keeps the XMPP session alive. The first onCreateView starts
 * MsfService and a java.util.Timer check that runs every 10 seconds and either pings the server or
 * counts a failure. The timer threads report back through MyHandler, using an arg1 code that
 * selects a UI change or a relogin. The list comes from the server's /im/getImList. Its rows are
 * shown at once, stored through ChatDbManager on a worker thread, then reloaded from the database
 * as each conversation's newest row, filtered by ChatHelp and deduplicated by
 * removeDuplicateOrder. The same reload runs on refresh broadcasts and after a conversation is
 * deleted, and all of these paths share mList and messageAdapter.
 */
package com.jalnelor.chatdemo.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.bean.PingIQ;
import com.jalnelor.chatdemo.bean.UserBean;
import com.jalnelor.chatdemo.db.ChatDbManager;
import com.jalnelor.chatdemo.db.ChatMessageBean;
import com.jalnelor.chatdemo.db.ChatMessageBeanDao;
import com.jalnelor.chatdemo.http.RequestDate;
import com.jalnelor.chatdemo.http.RequestException;
import com.jalnelor.chatdemo.http.RequestFileListener;
import com.jalnelor.chatdemo.http.RequestListener;
import com.jalnelor.chatdemo.http.RequestParams;
import com.jalnelor.chatdemo.http.XutilsTool;
import com.jalnelor.chatdemo.lisener.MultiListener;
import com.jalnelor.chatdemo.service.MsfService;
import com.jalnelor.chatdemo.ui.activity_chat.ChatActivity;
import com.jalnelor.chatdemo.ui.adapter.MessageListAdapter;
import com.jalnelor.chatdemo.utils.ACache;
import com.jalnelor.chatdemo.utils.Cfg;
import com.jalnelor.chatdemo.utils.CheckNetwork;
import com.jalnelor.chatdemo.utils.CountDownTool;
import com.jalnelor.chatdemo.utils.LogUtil;
import com.jalnelor.chatdemo.utils.MyDialogTool;
import com.jalnelor.chatdemo.utils.TimeUtil;
import com.jalnelor.chatdemo.utils.UtilsTool;
import com.jalnelor.chatdemo.xmppUtil.ChatHelp;
import com.jalnelor.chatdemo.xmppUtil.UnReadMessageHelp;
import com.jalnelor.chatdemo.xmppUtil.XmppConnectionManager;
import com.jalnelor.chatdemo.xmppUtil.XmppUtil;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import org.greenrobot.greendao.query.WhereCondition;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 消息列表 功能 1.登陆， 轮询查询连接状态 2.获取消息列表数据 3.监听群聊邀请
 */

public class MessageListFragment extends Fragment implements InvitationListener, CountDownTool.ICountListener {
    /**
     * Text inside the noNet banner. noNetListener also reads back its current string
     * (click_reconnect or connectting) to decide whether a tap starts a new login.
     */
    private TextView noNetTv;

    /**
     * Used as the arg1 code in MyHandler for a successful ping, and as the what code that
     * dbHandler reacts to after server rows arrive. The two handlers read different Message
     * fields, so sharing the value causes no clash.
     */
    private static final int NET_FLAG = 2;
    /**
     * Set in onAttach. The timer tasks, receivers and network callbacks all read it, so none of
     * them may run before the fragment is attached.
     */
    public Context context;
    /**
     * Inflated once and reused by every later onCreateView call, so init, receivedBroadcast and
     * login run only for the first view.
     */
    private View view;

    private ListView pListView;
    private ImageView nodata;
    private RelativeLayout noNet;

    private ChatDbManager mChatDbManager;
    private MessageListAdapter messageAdapter;
    /**
     * Conversation rows shown by the list. Each database reload replaces it wholesale, server rows
     * are appended to it, and onItemClickListener indexes it directly, so its order must match the
     * adapter's.
     */
    private List<ChatMessageBean> mList = new ArrayList<>();//数据库存入列表
    /**
     * Count of consecutive failed checks, raised by setNoNet and read by reConnection. A
     * successful ping, or the posting of a code-5 message, sets it back to 0.
     */
    private int reconnectionTime = 0; // 重连次数
    /**
     * Timer for the 10-second connection check. initRecon builds a fresh Timer and task on every
     * login, because a cancelled Timer, or a TimerTask that was already scheduled, cannot be
     * scheduled again.
     */
    private Timer reconnectionTimter;
    private TimerTask reconnectionTask;
    /**
     * True while the check task is scheduled. reLogin clears it when it cancels the task, so the
     * next login() schedules again.
     */
    private boolean isRunning = false;
    /**
     * Number of pings sent since the fragment was created, stored as text under iq_dataCount with
     * each ping. Every failure path stores "0" under that key but leaves this field as it is.
     */
    private int dataCount = 0;
    //连接正常时才定时请求在线人数
    private boolean isOnLine = false;
    /**
     * Listener for the login-success and list-refresh actions. It is registered in
     * receivedBroadcast and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver;
    private static boolean liutad = true;

    /**
     * Builds a new Timer and check task but does not schedule them; login() does that. The task
     * runs on the Timer's own thread, so it touches no views and posts every visible change to
     * myHandler. With the network up and the session authenticated, it sends a ping and posts code
     * 2. With the network up but no session, it calls reConnection and then setNoNet. With no
     * network, it calls setNoNet and posts code 4 once per offline stretch.
     */
    public void initRecon() {

        reconnectionTimter = new Timer();
        reconnectionTask = new TimerTask() {
            @Override
            public void run() {
                // isToast goes back to true whenever the network is seen, so the next loss of
                // network shows the toast again.
                if (CheckNetwork.isNetworkConnected(context)) {
                    isToast = true;
                    // A connected socket is not enough: the connection must also be authenticated,
                    // otherwise this run counts as a failure.
                    if (XmppConnectionManager.getInstance().getConnection() != null &&
                            XmppConnectionManager.getInstance().getConnection().isConnected() &&
                            XmppConnectionManager.getInstance().isAuthenticated()) {
                        PingIQ iq = new PingIQ();
                        String packetId = iq.getPacketID();
                        if (XmppConnectionManager.getInstance().getConnection() != null) {
                            // A good ping ends the 30-second relogin cycle started by code 5.
                            // MyHandler holds the same fragment lock when it creates that pair, so
                            // this check sees both fields set or both null.
                            synchronized (MessageListFragment.this) {
                                if (_30sTimer != null) {
                                    _30sTimer.cancel();
                                    _30sTimer = null;
                                }
                                if (_30sTask != null) {
                                    _30sTask.cancel();
                                    _30sTask = null;
                                }
                            }
                            dataCount += 1;
                            // The ping's packet id is saved under iq_id, and the IQ_ID broadcast
                            // is sent, before the packet itself goes out, so both are in place
                            // before any reply can arrive.
                            Cfg.saveStr(context, "iq_id", packetId);
                            Cfg.saveStr(context, "iq_dataCount", dataCount + "");
                            Intent intent = new Intent(XmppConnectionManager.IQ_ID);
                            context.sendBroadcast(intent);
                            XmppConnectionManager.getInstance().getConnection().sendPacket(iq);
                            // NET_FLAG in arg1 makes MyHandler hide the banner and set isOnLine,
                            // which lets onTick start polling the online count.
                            Message message = Message.obtain();
                            message.arg1 = NET_FLAG;
                            if (myHandler != null) {
                                myHandler.sendMessage(message);
                            }
                            // Resetting the failure count here means only consecutive failures
                            // reach the thresholds in reConnection and setNoNet.
                            reconnectionTime = 0;
                        } else {
                            // Reached only if the connection became null between the outer check
                            // and this one. No ping is sent and no failure is counted.
                            Cfg.saveStr(context, "iq_dataCount", "0");
                        }
                    } else {
                        // Order matters: reConnection reads reconnectionTime before setNoNet
                        // raises it. Starting from 0, the first three failed runs see counts 0, 1
                        // and 2 and each post code 3 (relogin), and the third also posts code 1.
                        // The fourth run sees 3, posts code 5 and resets the count to 0, and
                        // setNoNet then raises it to 1.
                        Cfg.saveStr(context, "iq_dataCount", "0");
                        reConnection();
                        setNoNet();
                    }
                } else {
                    // With no network at all only setNoNet runs, so no relogin is requested.
                    // Starting from 0, the third such run and every run after it post code 1 to
                    // show the banner.
                    Cfg.saveStr(context, "iq_dataCount", "0");
                    setNoNet();
                    // Limits the code-4 toast to once until the network is seen again.
                    if (isToast) {
                        isToast = false;
                        Message message = Message.obtain();
                        message.arg1 = 4;
                        if (myHandler != null) {
                            myHandler.sendMessage(message);
                        }
                    }
                }
            }
        };
    }

    /**
     * Starts true so the first offline run shows a toast; the check task clears it and restores
     * it.
     */
    private boolean isToast = true;

    /**
     * Counts one more failed check. Once the count passes 2, it posts code 1 so MyHandler shows
     * the reconnect banner, unless the connection is authenticated by then. The count keeps
     * growing until a successful ping or a code-5 post resets it.
     */
    private void setNoNet() {
        reconnectionTime += 1;//重连次数
        if (reconnectionTime > 2) {
            Message message = Message.obtain();
            message.arg1 = 1;
            if (myHandler != null) {
                myHandler.sendMessage(message);
            }//没网的情况
        }
    }

    /**
     * Chooses between an immediate relogin (code 3) while the count is at most 2 and, after that,
     * code 5, which instead starts a relogin every 30 seconds. The count is reset only when the
     * code-5 message was actually posted.
     */
    private void reConnection() {
        if (reconnectionTime > 2) {//大于两次 走reLogin()
            Message message = Message.obtain();
            message.arg1 = 5;
            if (myHandler != null) {
                myHandler.sendMessage(message);
                reconnectionTime = 0;
            }
        } else {
            Message message = Message.obtain();
            message.arg1 = 3;
            if (myHandler != null) {
                myHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once and later calls reuse it, so the receiver, the service start
        // and the timer set up by init, receivedBroadcast and login happen once per fragment
        // instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_chat_listview, container, false);
            init(view);
            receivedBroadcast();
            login();
        }
        // A reused view may still be attached to the old container. Android refuses to add a view
        // that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Restarted on every onCreateView; the previous countdown is cancelled first, so only one
        // ever ticks.
        countDwon();
        return view;
    }
    /**
     * Drives the online-count polling through onTick; it is cancelled and cleared in onDestroy.
     */
    private CountDownTool countDownTool;

    private void countDwon() {
        if (countDownTool != null) {
            countDownTool.cancel();
        }
        // The arguments are 24*60*60*30 = 2,592,000 and an interval of 1000, in the units
        // CountDownTool uses.
        countDownTool = new CountDownTool(24 * 60 * 60L * 30L, 1000L, this);
        countDownTool.start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (isOnLine) {
            if (((millisUntilFinished / 1000L) % 120) == 0) {
                getCountOnline();//每120秒请求一次在线人数
            }
        }

    }

    @Override
    public void onFinish() {

    }

    /**
     * Binds the views and list listeners and makes the first server request. myHandler is replaced
     * here by one built now that the fragment is attached.
     */
    private void init(View view) {
        myHandler = new MyHandler(getContext());
        nodata = view.findViewById(R.id.no_data);
        noNetTv = view.findViewById(R.id.tv_comment);
        srl_message_refresh_list = (SwipeRefreshLayout) view.findViewById(R.id.srl_message_refresh_list);
        srl_message_refresh_list.setOnRefreshListener(refreshListener);
        // The spinner shows from the start. Only getFirstData's failure callback or its final
        // database reload turns it off.
        srl_message_refresh_list.setRefreshing(true);
        srl_message_refresh_list.setColorSchemeResources(R.color.blue, R.color.yellow_1, R.color.red);
        pListView = (ListView) view.findViewById(R.id.sns_listview);
        noNet = (RelativeLayout) view.findViewById(R.id.relativeLayout1);
        noNet.setOnClickListener(new noNetListener());
        mChatDbManager = new ChatDbManager();
        // Without network no request is made here; onResume requests the list again either way.
        if (CheckNetwork.isNetworkConnected(context)) {
            getFirstData();
        }
        pListView.setOnItemClickListener(onItemClickListener);
        pListView.setOnItemLongClickListener(longClickListener);
    }

    /**
     * Tap handler for the banner, whose text doubles as state. While the text reads connectting,
     * taps are ignored, so repeated taps cannot stack logins. With the network down, the text
     * switches to click_reconnect and a toast appears, without any login attempt.
     */
    private class noNetListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (CheckNetwork.isNetworkConnected(context)) {
                // Socket connected: a relogin starts only if the banner asks for a reconnect; any
                // other text does nothing.
                if (XmppConnectionManager.getInstance().getConnection() != null && XmppConnectionManager.getInstance().getConnection().isConnected()) {
                    if (noNetTv.getText().toString().equals(getString(R.string.click_reconnect))) {
                        noNet.setVisibility(View.VISIBLE);
                        noNetTv.setText(getString(R.string.connectting));
                        reLogin();
                    } else {
                        if (noNetTv.getText().toString().equals(getString(R.string.connectting))) {
                            return;
                        }
                    }
                } else {
                    // Not connected: a relogin starts unless the banner already shows one in
                    // progress.
                    if (noNetTv.getText().toString().equals(getString(R.string.connectting))) {
                        return;
                    }
                    noNetTv.setText(getString(R.string.connectting));
                    reLogin();
                }
            } else {
                noNetTv.setText(getString(R.string.click_reconnect));
                Toast.makeText(getContext(), "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u6d4b\u7f51\u7edc\u914d\u7f6e", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Address book parsed once from the ACache entry addressbook and shared by all getUserbean
     * calls. While that entry is absent it stays null, and the cache is read again on the next
     * call.
     */
    private static List<UserBean> userBeans;

    /**
     * Pull-to-refresh wrapper around the list; a pull re-runs getFirstData.
     */
    private SwipeRefreshLayout srl_message_refresh_list;
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            getFirstData();//刷新消息列表
        }
    };

    /**
     * Shows the long-press dialog for one conversation. flag 1 offers stick and delete, flag 2
     * offers cancel-stick and delete, and any other flag passes an empty item array. Choice 0
     * changes the stuck state through ChatHelp and broadcasts the refresh action. Choice 1 marks
     * the conversation deleted, clears its unread count, reloads the list at once and also
     * broadcasts refresh.
     */
    public void topSet(final int flag, final ChatMessageBean messageBean) {
        String[] strings = new String[0];
        if (flag == 1) {
            strings = new String[]{getString(R.string.stick), getString(R.string.delete)};
        } else if (flag == 2) {
            strings = new String[]{getString(R.string.stick_cancle), getString(R.string.delete)
            };
        }
        MyDialogTool.showCustomDialog(context, strings, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        if (flag == 1) {
                            ChatHelp.getInstance(context).addTop(messageBean.getUserName());
                        } else {
                            ChatHelp.getInstance(context).deleteTop(messageBean.getUserName());
                        }
                        context.sendBroadcast(new Intent("com.android.qq.addfriend"));
                        break;
                    case 1:
                        ChatHelp.getInstance(context).addDeleteBean(messageBean.getUserName());
                        UnReadMessageHelp.clearData(messageBean.getUserName());
                        // The reload that follows keeps, for each UserName, the row whose time
                        // equals that name's latest time. It is limited to the current OwnerID and
                        // to types other than 999, ordered newest first, with at most 15 rows.
                        mList.remove(messageBean);
                        //加载本地数据库数据
                        mList = mChatDbManager.getQueryBuilder().where(new WhereCondition.StringCondition("T.'time' = " +
                                "(select max(time) from " + "\"CHAT_MESSAGE_BEAN\" " +
                                "where " +
                                "UserName = T.'UserName') and OwnerID='" + ChatConst.uid + "'" + " and type<>999 " +
                                "order by " +
                                "time " +
                                "desc")).limit(15).build().list();
                        // Two rows of one UserName with the same latest time both pass the query;
                        // removeDuplicateOrder keeps one per UserName and sorts the result by
                        // time.
                        mList = ChatHelp.getInstance(getContext()).getTopList(mList);
                        ChatHelp.getInstance(getContext()).getDeleteList(mList);
                        ChatHelp.getInstance(context).getDisturb(mList);
                        mList = ChatHelp.getInstance(context).getAITAList(mList);
                        mList = removeDuplicateOrder(mList);
                        if (mList != null && mList.size() > 0) {
                            nodata.setVisibility(View.GONE);
                            if (messageAdapter == null) {
                                // The adapter may not exist yet if the first server response has
                                // not arrived; in that case one is created over this list.
                                messageAdapter = new MessageListAdapter(context, (ArrayList<ChatMessageBean>) mList);
                            }
                            messageAdapter.setmList(mList);
                        } else {
                            nodata.setVisibility(View.VISIBLE);
                        }
                        messageAdapter.notifyDataSetChanged();

                        // This action is also one the fragment's own receiver listens for, so the
                        // same reload runs again there.
                        context.sendBroadcast(new Intent("com.android.qq.addfriend"));
                        break;
                }
            }
        });
    }

    List<ChatMessageBean> quitDataMessageList = new ArrayList<>();

    /**
     * Reads the row through the adapter rather than mList. A row whose userHeadIcon is "1" is
     * treated as already stuck and gets the cancel option. Returning true consumes the press, so
     * no click follows.
     */
    AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            final ChatMessageBean messageBean = (ChatMessageBean) parent.getAdapter().getItem(position);
            if (messageBean.getUserHeadIcon() != null && messageBean.getUserHeadIcon().equals("1")) {
                topSet(2, messageBean);  //已置顶，弹出取消置顶
            } else {
                topSet(1, messageBean);
            }
            return true;
        }
    };

    /**
     * Opens ChatActivity for the tapped row. A UserName without "@" is a single chat (chatflag 1):
     * names containing pq are passed unchanged, and the others get ChatConst.companyId in front. A
     * name with "@" is a group chat (chatflag 2), and roomName is the part before the first "@",
     * so "team@rooms" gives "team". The unread count is cleared under the same name that is passed
     * as userName.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View convertView, int position, long id) {

            Intent intent = new Intent(getContext(), ChatActivity.class);
            // position indexes mList directly, so this relies on the adapter showing mList in the
            // same order.
            intent.putExtra("useRealName", mList.get(position).getUserId());

            if (!mList.get(position).getUserName().contains("@")) {
                intent.putExtra("chatflag", 1);
                if (mList.get(position).getUserName().contains("pq")) {
                    UnReadMessageHelp.clearData(mList.get(position).getUserName());
                    intent.putExtra("userName", mList.get(position).getUserName());
                } else {
                    String name = mList.get(position).getUserName();
                    UnReadMessageHelp.clearData(ChatConst.companyId + name);
                    intent.putExtra("userName", ChatConst.companyId + name);
                }
            } else {
                UnReadMessageHelp.clearData(mList.get(position).getUserName());
                intent.putExtra("userName", mList.get(position).getUserName());


                intent.putExtra("roomName", mList.get(position).getUserName().split("@")[0]);
                intent.putExtra("chatflag", 2);

                //群聊

                ChatHelp.getInstance(context).getAITAList(mList);
            }

            messageAdapter.notifyDataSetChanged();
            LogUtil.e("TAG_GSB", "userName==" + mList.get(position).getUserName() + "  useRealName=" + mList.get(position).getUserId() + " roomName=" + mList.get(position).getUserName().split("@")[0] + " ");
            context.startActivity(intent);
        }
    };

    /**
     * Starts MsfService, stamps the start time under Cfg.IM_CONNECTION, and schedules the check
     * task to run after 5 seconds and then every 10 seconds. initRecon runs first on every call
     * and replaces the timer fields. isRunning keeps a second call from scheduling while a task is
     * already running.
     */
    private void login() {
        initRecon();
        Intent i = new Intent(context, MsfService.class);
        context.startService(i);
        Cfg.saveStr(context, Cfg.IM_CONNECTION, (System.currentTimeMillis() + ""));
        if (!isRunning) {
            isRunning = true;
            //定时检查连接状态/重连
            reconnectionTimter.schedule(reconnectionTask, 5000, 10000);
        }
    }

    /**
     * Registers one receiver for two actions. The login-success action hides the banner only when
     * the isLoginSuccess extra is true. The refresh action reloads mList from the database, with
     * the same query and ChatHelp steps used elsewhere, and hands it to the adapter. Registration
     * names ChatConst.BROADCAST_PERMISSION, so only senders holding that permission are delivered.
     */
    private void receivedBroadcast() {
        //登录状态广播和刷新消息列表广播
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    if (intent.getAction().equals("com.android.qq.is_login_success")
                            && intent.getBooleanExtra("isLoginSuccess", false)) {
                        noNet.setVisibility(View.GONE);
                    }
                    //刷新消息列表数据
                    if (intent.getAction().equals("com.android.qq.addfriend")) {
                        mList = mChatDbManager.getQueryBuilder().where(new WhereCondition.StringCondition("T.'time' = " +
                                "(select max(time) from " + "\"CHAT_MESSAGE_BEAN\" " +
                                "where " +
                                "UserName = T.'UserName') and OwnerID='" + ChatConst.uid + "'" + " and type<>999 " +
                                "order by " +
                                "time " +
                                "desc")).limit(15).build().list();
                        mList = ChatHelp.getInstance(getContext()).getTopList(mList);
                        ChatHelp.getInstance(getContext()).getDeleteList(mList);
                        ChatHelp.getInstance(context).getDisturb(mList);
                        mList = ChatHelp.getInstance(context).getAITAList(mList);
                        mList = removeDuplicateOrder(mList);
                        if (mList != null && mList.size() > 0) {
                            nodata.setVisibility(View.GONE);
                            // A refresh can arrive before the first server response has created
                            // the adapter, so one is made here if needed.
                            if (messageAdapter == null) {
                                messageAdapter = new MessageListAdapter(context, (ArrayList<ChatMessageBean>) mList);
                            }
                            messageAdapter.setmList(mList);
                        } else {
                            nodata.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.qq.is_login_success");
        filter.addAction("com.android.qq.addfriend");
        context.registerReceiver(receiver, filter, ChatConst.BROADCAST_PERMISSION, null);
    }

    /**
     * Tears down the check timer and the service, then calls login() to start the service and
     * schedule a fresh timer. isRunning is cleared together with the task so that login()
     * schedules the new one. It runs for code 3, whether posted directly or by the 30-second
     * timer, and from the banner tap and onResume.
     */
    public void reLogin() {

        if (reconnectionTimter != null) {
            reconnectionTimter.cancel();
            reconnectionTimter = null;
        }
        if (reconnectionTask != null) {
            reconnectionTask.cancel();
            reconnectionTask = null;
            isRunning = false;
        }
        MsfService.getInstance().stopSelf();
        MsfService.getInstance().onDestroy();
        login();
    }

    /**
     * This task asks myHandler to call reLogin on the main thread.
     */
    private void init_30Task() {
        // Each call builds a new Timer and task. MyHandler creates them only when both fields are
        // null and schedules them to run after 3 seconds and then every 30 seconds, until a
        // successful ping or onDestroy cancels them.
        _30sTimer = new Timer();
        _30sTask = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.arg1 = 3;
                if (myHandler != null) {
                    myHandler.sendMessage(message);
                }
            }
        };
    }

    /**
     * Pair for the repeating 30-second relogin. It is written and cleared only while the
     * fragment's lock is held, by MyHandler, the check task and onDestroy.
     */
    private Timer _30sTimer = null;
    private TimerTask _30sTask = null;

    /**
     * Runs the UI side of the connection logic on the looper of the thread that created it, and
     * arg1 selects the action. 1 shows the reconnect banner unless the session is authenticated; 2
     * hides the banner and allows online polling; 3 relogs in; 4 shows the no-network toast and
     * stops polling; 5 starts the 30-second relogin timer.
     */
    public class MyHandler extends Handler {

        // 持有Context的弱引用
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            if (inputMessage.arg1 == 1) {//没网络
                // Even after three failures, an authenticated connection keeps the banner hidden.
                // isAdded guards getString, which needs the fragment attached.
                if (!XmppConnectionManager.getInstance().isAuthenticated()) {
                    noNet.setVisibility(View.VISIBLE);
                    if (isAdded()) {
                        noNetTv.setText(getString(R.string.click_reconnect));
                    }
                }
            } else if (inputMessage.arg1 == NET_FLAG) {
                //连接正常
                noNet.setVisibility(View.GONE);
                isOnLine = true;
            } else if (inputMessage.arg1 == 3) {
                LogUtil.e("TAG_GSB", "LOGIN--3");
                reLogin();
            } else if (inputMessage.arg1 == 4) {
                Toast.makeText(context, "\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u6d4b\u7f51\u7edc\u914d\u7f6e", Toast.LENGTH_LONG).show();
                isOnLine = false;
            } else if (inputMessage.arg1 == 5) {
                synchronized (MessageListFragment.this) {
                    // Both fields null means no 30-second cycle is running, so repeated code-5
                    // messages start at most one.
                    if (_30sTimer == null && _30sTask == null) {
                        LogUtil.e("TAG_GSB", "LOGIN--5");
                        noNet.setVisibility(View.VISIBLE);
                        init_30Task();
                        _30sTimer.schedule(_30sTask, 3000, 30 *
                                1000);

                    }
                }
            }
        }
    }

    /**
     * Initial myHandler. init and onResume replace it, and onDestroy sets it to null, so timer
     * threads that check it stop posting.
     */
    private MyHandler myHandler = new MyHandler(getContext());

    @Override
    public void invitationReceived(Connection connection, String roomId, String inviter, String reason, String password, org.jivesoftware.smack.packet.Message message) {
        MultiUserChat multiUserChat = XmppUtil.joinRoom(XmppConnectionManager.getInstance().getConnection().getUser(), "", roomId);
        multiUserChat.addMessageListener(new MultiListener(multiUserChat.getRoom(), getContext()));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (myHandler == null) {
            myHandler = new MyHandler(getContext());
        }
        //刷新消息列表
        getFirstData();
        if (CheckNetwork.isNetworkConnected(context)) {

            if (XmppConnectionManager.getInstance() != null && XmppConnectionManager.getInstance().getConnection() != null && XmppConnectionManager.getInstance().getConnection().isConnected()) {
                MultiUserChat.addInvitationListener(XmppConnectionManager.getInstance().getConnection(), this);
            }

            if (XmppConnectionManager.getInstance().getConnection() == null || !XmppConnectionManager.getInstance().getConnection().isConnected()) {
                reLogin();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(receiver);
        if (countDownTool != null) {
            countDownTool.cancel();
            countDownTool = null;
        }
        synchronized (this) {
            if (_30sTimer != null) {
                _30sTimer.cancel();
                _30sTimer = null;
            }
            if (_30sTask != null) {
                _30sTask.cancel();
                _30sTask = null;
            }
        }
        if (reconnectionTimter != null) {
            reconnectionTimter.cancel();
            reconnectionTimter = null;
        }
        if (reconnectionTask != null) {
            reconnectionTask.cancel();
            reconnectionTask = null;
        }
        if (myHandler != null) {
            // Passing null removes every pending message and posted runnable for this handler.
            myHandler.removeCallbacksAndMessages(null);
            myHandler = null;
        }
    }

    /**
     * Sends a GET to ChatConst.host plus /user/getOnlineCount with no parameters, and both
     * outcomes are only logged. onTick calls it every 120 seconds while isOnLine is true.
     */
    public void getCountOnline() {
        RequestParams requestParams = new RequestParams();
        XutilsTool.RequestGet(context, ChatConst.host + "/user/getOnlineCount", requestParams, new RequestListener() {
            @Override
            public void onSuccess(Object obj) {
                LogUtil.e("TAG_GSB", "JSON==" + obj.toString());
            }

            @Override
            public void onFailure(Object obj) {
                RequestException e = (RequestException) obj;
                LogUtil.e("TAG_GSB", "err==" + e.getMessage() + "  code==" + e.getEcode());
            }
        });
    }

    /**
     * Shared instance returned by instance().
     */
    private static MessageListFragment mlf;

    /**
     * Creates the fragment on the first call and returns that same object afterward.
     */
    public static MessageListFragment instance() {
        if (mlf == null) {
            mlf = new MessageListFragment();
            return mlf;
        }

        return mlf;

    }

    /**
     * Raw addressbook JSON from the last cache read.
     */
    private static String mACache;

    /**
     * Looks up a contact in the cached address book by uid. An id containing pq is cut to the text
     * after the first pq and before any second one, so "abcpq123" gives "123"; other ids are
     * compared whole. The match returned is the cached object itself, so the avatar rewrite below
     * changes the cached entry: "0", "1" or empty become "". Returns null when the cache entry is
     * absent, when no uid matches, or on any exception, such as an id ending in pq, which leaves
     * no second split part.
     */
    public static UserBean getUserbean(Context context, String imuid) {
        try {
            UserBean userBean = null;
            if (userBeans == null) {
                Log.e("\u5f00\u59cb\u8bfb\u7f13\u5b58", imuid);
                mACache = ACache.get(context).getAsString("addressbook");
                // Returning here leaves userBeans null, so the next call tries the cache again.
                if (mACache == null) {
                    return null;
                }
                userBeans = JSON.parseArray(mACache, UserBean.class);
                Log.e("\u5f00\u59cb\u89e3\u6790json", imuid);
            }
            String imuid2 = "";
            if (imuid.contains("pq")) {
                imuid2 = imuid.split("pq")[1];
            } else {
                imuid2 = imuid;
            }

            Log.e("\u5f00\u59cb\u67e5\u627eimuid2", "" + imuid2);

            if (userBeans != null && userBeans.size() > 0) {
                for (int i = 0; i < userBeans.size(); i++) {
                    // A linear search by uid in which the first match wins.
                    if (userBeans.get(i).getUid().equals(imuid2)) {
                        Log.e("\u5f00\u59cb\u67e5\u627egetUid///////", userBeans.get(i).getUid());
                        Log.e("\u5f00\u59cb\u627e\u5230\u59d3\u540d-------------", userBeans.get(i).getUserName());
                        userBean = userBeans.get(i);
                        userBean.setUid(userBeans.get(i).getUid());
                        if (!TextUtils.isEmpty(userBean.getAvatar())) {
                            if (userBeans.get(i).getAvatar().equals("0") || userBeans.get(i).getAvatar().equals("1")) {
                                userBean.setAvatar("");
                            } else {
                                userBean.setAvatar(userBeans.get(i).getAvatar());
                            }
                        } else {
                            userBean.setAvatar("");
                        }

                        Log.e("\u627e\u5230\u59d3\u540dqqq-------------", userBeans.get(i).getAvatar());
                        break;
                    }
                }
                Log.e("\u5f00\u59cb\u627e\u5230imuid-------------", imuid + "");
            }
            return userBean;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Posts flag=4, of_from (uid@XMPP host) and the saved uid to /im/getImList. On success, the
     * server rows are first shown directly through doMessageListData and dbHandler. getFirstData
     * then stores them with getNetdataTOsql on a new thread, after which dbHandler reloads the
     * list from the database and stops the spinner. On failure it only logs and stops the spinner.
     */
    private void getFirstData() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("flag", "4");
        requestParams.put("of_from", ChatConst.uid + "@" + ChatConst.XMPP_HOST);
        // Logged before uid is added, so the log shows only flag and of_from.
        LogUtil.e("roomlist", "params==" + requestParams.JsonParams.toString());
        requestParams.put("uid", Cfg.loadStr(context, "uid", ""));
        XutilsTool.RequestPost_Host(ChatConst.host + "/im/getImList", requestParams, new RequestListener() {
            @Override
            public void onSuccess(Object obj) {
                // A non-empty list is rebuilt from the database first, so the server rows below
                // are added to current stored data. An empty list is left empty and simply
                // receives them.
                if (mList != null && mList.size() > 0) {
                    mList.clear();
                    //加载本地数据库数据
                    mList = mChatDbManager.getQueryBuilder().where(new WhereCondition.StringCondition("T.'time' = " +
                            "(select max(time) from " + "\"CHAT_MESSAGE_BEAN\" " +
                            "where " +
                            "UserName = T.'UserName') and OwnerID='" + ChatConst.uid + "'" + " and type<>999 " +
                            "order by " +
                            "time " +
                            "desc")).limit(15).build().list();
                    mList = ChatHelp.getInstance(getContext()).getTopList(mList);
                    ChatHelp.getInstance(getContext()).getDeleteList(mList);
                    ChatHelp.getInstance(context).getDisturb(mList);
                    mList = ChatHelp.getInstance(context).getAITAList(mList);
                    mList = removeDuplicateOrder(mList);
                    if (mList != null && mList.size() > 0) {
                        nodata.setVisibility(View.GONE);
                        messageAdapter.setmList(mList);
                    } else {
                        nodata.setVisibility(View.VISIBLE);
                    }
                }
                // The server rows are converted for display and appended at once, before they are
                // stored. Until the database reload replaces mList, a conversation can appear both
                // from storage and from these rows.
                final JSONArray array = JSON.parseArray(obj.toString());
                mList.addAll(doMessageListData(array));//异步 回调后 对临时列表做处理
                Message message = Message.obtain();
                // Uses what rather than arg1, so dbHandler sees NET_FLAG; that handler attaches an
                // adapter to the ListView if it has none yet.
                message.what = NET_FLAG;
                dbHandler.sendMessage(message);
                // The inserts run off the calling thread. The reload below is posted to
                // dbHandler after they finish, behind the message above, so it reflects the
                // stored rows.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        getNetdataTOsql(array, mChatDbManager, context);
                        dbHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The database reload happens only if mList is non-empty at this
                                // point; otherwise the adapter is just told to redraw. Either way
                                // the spinner stops here.
                                if (mList != null && mList.size() > 0) {
                                    //加载本地数据库数据
                                    mList = mChatDbManager.getQueryBuilder().where(new WhereCondition.StringCondition("T.'time' = " +
                                            "(select max(time) from " + "\"CHAT_MESSAGE_BEAN\" " +
                                            "where " +
                                            "UserName = T.'UserName') and OwnerID='" + ChatConst.uid + "'" + " and type<>999 " +
                                            "order by " +
                                            "time " +
                                            "desc")).limit(15).build().list();
                                    mList = ChatHelp.getInstance(getContext()).getTopList(mList);
                                    ChatHelp.getInstance(getContext()).getDeleteList(mList);
                                    ChatHelp.getInstance(context).getDisturb(mList);
                                    mList = ChatHelp.getInstance(context).getAITAList(mList);
                                    mList = removeDuplicateOrder(mList);
                                    if (mList != null && mList.size() > 0) {
                                        nodata.setVisibility(View.GONE);
                                    } else {
                                        nodata.setVisibility(View.VISIBLE);
                                    }
                                    messageAdapter.setmList(mList);
                                } else {
                                    messageAdapter.notifyDataSetChanged();
                                }
                                srl_message_refresh_list.setRefreshing(false);
                                messageAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }).start();
                // Redraws at once for the appended rows. On the first response the adapter may
                // still be null here, because dbHandler creates it only when it handles the
                // message.
                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();//更新adapter
                }
            }

            @Override
            public void onFailure(Object obj) {
                RequestException e = (RequestException) obj;
                LogUtil.e("TAG_GSB", "msg=" + e.getMessage() + " code==" + e.getEcode());
                srl_message_refresh_list.setRefreshing(false);
            }
        });
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that built the fragment. On NET_FLAG it toggles the empty view and makes sure the ListView
     * has an adapter, creating one over mList on first use.
     */
    private Handler dbHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == NET_FLAG) {
                if ((mList != null) && (mList.size() > 0)) {
                    nodata.setVisibility(View.GONE);
                } else {
                    nodata.setVisibility(View.VISIBLE);
                }
                if (messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                    // An adapter made earlier by a refresh broadcast or by topSet is not yet set
                    // on the ListView, so it is attached here.
                    if (pListView.getAdapter() == null) {
                        pListView.setAdapter(messageAdapter);
                    }
                } else {
                    messageAdapter = new MessageListAdapter(context, (ArrayList<ChatMessageBean>) mList);
                    pListView.setAdapter(messageAdapter);
                }
            }
        }

        ;
    };

    /**
     * Turns server rows into lightweight display beans without touching the database. Content is a
     * bracketed label for location, image and voice rows, the file's name in brackets for file
     * rows, and the raw content otherwise. Type is 1 when formUserName equals ChatConst.username,
     * else 0. For msg_type "1" the conversation is keyed by to_uid. Otherwise it is keyed by the
     * other party, to_uid for own messages and from_uid for received ones, with
     * ChatConst.companyId prefixed unless the id contains pq.
     */
    private ArrayList<ChatMessageBean> doMessageListData(JSONArray datas) {
        ArrayList<ChatMessageBean> resultList = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            JSONObject contribution = datas.getJSONObject(i);
            ChatMessageBean chatMessageBean = new ChatMessageBean();
            String type = contribution.getString("type");
            if (!TextUtils.isEmpty(type)) {
                if (type.equals("local")) {
                    //地图定位
                    chatMessageBean.setUserContent("[" + context.getString(R.string.position) + "]");
                } else if (type.equals("img")) {
                    //图片
                    chatMessageBean.setUserContent("[" + context.getString(R.string.img) + "]");
                } else if (type.equals("voice")) {//语音
                    chatMessageBean.setUserContent("[" + context.getString(R.string.voice) + "]");
                } else if (type.equals("file")) {//文件
                    JSONObject file = contribution.getJSONObject("file");
                    chatMessageBean.setUserContent("[" + file.getString("file_name") + "]");//文件名字
                } else {
                    chatMessageBean.setUserContent(contribution.getString("content"));// text
                }
            } else {
                chatMessageBean.setUserContent(contribution.getString("content"));// text
            }
            chatMessageBean.setUserHeadIcon(contribution.getString("photo"));



            String time = contribution.getString("time");
            // time is in seconds and may have a fraction. It is multiplied by 1000, and the first
            // 13 characters of the exact BigDecimal text are kept, which are the whole
            // milliseconds for a 13-digit value: "1500000000.5" gives 1500000000500. Any further
            // fraction is cut rather than rounded.
            BigDecimal bigDecimal = new BigDecimal(Double.valueOf(time) * 1000); //转化为毫秒类型
            String timeStr = bigDecimal + "";
            String mTime = timeStr.substring(0, 13);   //时间转换
            chatMessageBean.setTime(Long.parseLong(mTime));  //取前13位
            // 自己发的消息 type 为 1
            if (TextUtils.equals(contribution.getString("formUserName"), ChatConst.username)) {
                chatMessageBean.setType(1);
            } else {
                chatMessageBean.setType(0);
            }

            chatMessageBean.setMessagetype(contribution.getInteger("msg_type"));
            chatMessageBean.setUuid(contribution.getString("uuid"));
            String gtp = contribution.getString("msg_type");
            // msg_type "1" rows are named by to_uid unchanged, without the companyId prefix.
            if (!TextUtils.isEmpty(gtp) && gtp.equals("1")) {
                chatMessageBean.setUserId(contribution.getString("toUserName"));
                chatMessageBean.setUserName(contribution.getString("to_uid"));
            } else {

                if (chatMessageBean.getType() == 1)
                {
                    chatMessageBean.setUserId(contribution.getString("toUserName"));
                    if (contribution.getString("to_uid").contains("pq")) {
                        chatMessageBean.setUserName(contribution.getString("to_uid"));
                    } else {
                        chatMessageBean.setUserName(ChatConst.companyId + contribution.getString("to_uid"));
                    }
                } else {
                    chatMessageBean.setUserId(contribution.getString("formUserName"));
                    if (contribution.getString("from_uid").contains("pq")) {
                        chatMessageBean.setUserName(contribution.getString("from_uid"));
                    } else {
                        chatMessageBean.setUserName(ChatConst.companyId + contribution.getString("from_uid"));
                    }
                }
            }
            // GUserName holds the sender's name for every row, own messages included.
            chatMessageBean.setGUserName(contribution.getString("formUserName"));//发送者姓名
            resultList.add(chatMessageBean);
        }
        return resultList;
    }

    /**
     * Stores server rows as full ChatMessageBean records and returns them in reverse of the
     * server's order. A uuid already stored is reused instead of inserted, and a uuid stored with
     * type 999 is skipped altogether. Received text, image, voice, withdraw, file and location
     * rows get types 0, 2, 4, 6, 8 and 10; own ones get 1, 3, 5, 7, 9 and 11; group general
     * notices get 12. It touches no views, which lets getFirstData run it on a worker thread.
     */
    public static List<ChatMessageBean> getNetdataTOsql(
            JSONArray dataarray,
            ChatDbManager mChatDbManager, Context context) {
        List<ChatMessageBean> mlist1 = new ArrayList<>();
        // Any exception skips only the row being processed, for example a location with fewer
        // than three "|" parts, a missing "file" object or a null "type". The other rows are
        // still processed.
        for (int i = 0; i < dataarray.size(); i++) {
            try {
                JSONObject contribution = dataarray.getJSONObject(i);
                ChatMessageBean cmb = new ChatMessageBean();
                // 先查询数据库是否含有此数据
                List<ChatMessageBean> list = mChatDbManager.getAbstractDao().queryBuilder()
                        .where(ChatMessageBeanDao.Properties.Uuid.eq(contribution.getString("uuid")))
                        .build().list();
                // The lookup is by uuid only; if several stored rows share a uuid, only the first
                // is checked.
                if (list.size() != 0 && list.get(0).getType() != 999) {
                    //已存在的消息直接加入列表
                    mlist1.add(list.get(0));
                    continue;
                } else if (list.size() != 0 && list.get(0).getType() == 999) {
                    //已删除的消息跳过
                    continue;
                }
                // A time containing "." is read as seconds from its first 10 characters, so
                // "1500000000.25" gives 1500000000000. Without a "." it is used as is, and an
                // empty value falls back to TimeUtil.getNormolLongTime().
                if (!contribution.getString("time").isEmpty())
                // 时间
                {
                    if (contribution.getString("time").contains(".")) {
                        cmb.setTime(Long.parseLong(contribution.getString("time")
                                .substring(0, 10)) * 1000);
                    } else {
                        cmb.setTime(Long.parseLong(contribution.getString("time")));
                    }
                } else {
                    cmb.setTime(TimeUtil.getNormolLongTime());
                }
                cmb.setUuid(contribution.getString("uuid"));
                // msg_type "0" is a single chat; any other value is handled as a group chat.
                if (contribution.getString("msg_type").equals("0")) {

                    // The row is an own message when ChatConst.companyId plus from_uid equals
                    // ChatConst.uid. The conversation is then named after the receiver; otherwise
                    // it is named after the sender.
                    if ((ChatConst.companyId + contribution.getString("from_uid")).equals(ChatConst.uid)) {
                        cmb.setUserName(ChatConst.companyId + contribution.getString("to_uid"));
                        UserBean mBean = getUserbean(context,
                                ChatConst.companyId + contribution.getString("to_uid"));
                        // With no address-book entry the display name is stored as an empty
                        // string.
                        cmb.setUserId(mBean != null ? mBean.getUserName() : "");
                        cmb.setAvatar(ChatConst.avatar);
                        // 单聊消息
                        if (contribution.getString("type").equals("text")) {// 普通消息
                            cmb.setType(1);
                            // Every "^|" in text content is removed before storing.
                            cmb.setUserContent(contribution.getString("content").replace("^|", ""));

                            cmb.setSendState(1);
                        }
                        else if (contribution.getString("type").equals("img")) {//图片

                            cmb.setType(3);
                            cmb.setUserContent("[" + context.getString(R.string.img) + "]");//图片
                            cmb.setImageUrl(contribution.getJSONObject("file").getString("file_url"));        // 原图
                            cmb.setImageLocal("");         //本地地址
                            cmb.setImageIconUrl(contribution.getJSONObject("file").getString("thumbnail_url"));       // 略缩图
                            // Image rows reuse the voice path and voice url fields to carry the
                            // thumbnail height and width.
                            cmb.setUserVoicePath(contribution.getJSONObject("file").getString("thumbnail_height"));       // 略缩图高
                            cmb.setUserVoiceUrl(contribution.getJSONObject("file").getString("thumbnail_width"));       // 略缩图宽
                            cmb.setUserVoiceTime(0);
                            cmb.setSendState(1);
                        } else if (contribution.getString("type").equals("local")) {//位置

                            cmb.setType(11);
                            cmb.setUserContent("[" + context.getString(R.string.position) + "]");
                            // Location content is split on "|": part 0 goes to imageUrl, part 1 to
                            // imageIconUrl and part 2 to imageLocal, so "a|b|c" stores a, b and c
                            // in those fields.
                            String[] locationParts = contribution.getString("content").split("\\|");
                            cmb.setImageUrl(locationParts[0]);
                            cmb.setImageLocal(locationParts[2]);        // 经纬度
                            cmb.setImageIconUrl(locationParts[1]);
                            cmb.setUserVoicePath("");
                            cmb.setUserVoiceTime(0);
                            cmb.setSendState(1);
                        } else if (contribution.getString("type").equals("withdraw")) {
                            cmb.setType(7);
                            // 单聊撤销
                            cmb.setUserContent(context.getString(R.string.you_withdraw_a_message));// 系统提示 你撤销了一条消息
                        } else if (contribution.getString("type").equals("file")) {
                            // File rows put the download url in imageLocal, the name in imageUrl,
                            // and the size converted by UtilsTool.KbtoMB in imageIconUrl.
                            cmb.setImageLocal(contribution.getJSONObject("file").getString("file_url"));        // 文件下载地址
                            cmb.setImageUrl(contribution.getJSONObject("file").getString("file_name")); // 文件名
                            cmb.setImageIconUrl(UtilsTool.KbtoMB(contribution.getJSONObject("file").getString("file_size")));          //文件大小
                            cmb.setType(9);
                            cmb.setSendState(1);
                            cmb.setUserContent("[" + contribution.getJSONObject("file").getString("file_name") + "]");//文件名字
                        } else if (contribution.getString("type").equals("voice")) {
                            cmb.setUserVoiceTime(Float.parseFloat(contribution.getJSONObject("file").getString("voice_time"))); // 语音时间
                            cmb.setUserVoiceUrl(contribution.getJSONObject("file").getString("file_url"));
                            cmb.setType(5);
                            cmb.setSendState(1);
                            cmb.setUserContent("[" + context.getString(R.string.voice) + "]");// 语音
                            // Each voice row gets a file name built from the current time in
                            // milliseconds under ChatConst.voice_dir, and its download starts
                            // here. The row is stored without any record of how the download turns
                            // out.
                            String saveFileUri = ChatConst.voice_dir + System.currentTimeMillis() + ".aac";
                            cmb.setUserVoicePath(saveFileUri);       //语音路径

                            downTheVoice(contribution.getJSONObject("file").getString("file_url"), saveFileUri);
                        }
                    } else {

                        // A received single message is keyed by the sender; the address-book name
                        // and avatar are copied only when present.
                        cmb.setUserName(ChatConst.companyId + contribution.getString("from_uid"));
                        UserBean mBean = getUserbean(context, cmb.getUserName());
                        if (mBean != null) {
                            if (mBean.getUserName() != null) {
                                cmb.setUserId(mBean.getUserName());
                            }
                            if (mBean.getAvatar() != null) {
                                cmb.setAvatar(mBean.getAvatar());
                            }
                        }
                        if (contribution.getString("type").equals("text")) {// 普通消息
                            cmb.setType(0);
                            cmb.setUserContent(contribution.getString("content").replace("^|", ""));
                            cmb.setSendState(1);
                        } else if (contribution.getString("type").equals("img")) {//图片
                            cmb.setType(2);
                            cmb.setUserContent("[" + context.getString(R.string.img) + "]");
                            cmb.setImageUrl(contribution.getJSONObject("file").getString("file_url")); // 原图
                            cmb.setImageLocal("");         //本地地址
                            cmb.setImageIconUrl(contribution.getJSONObject("file").getString("thumbnail_url"));  // 略缩图
                            cmb.setUserVoicePath(contribution.getJSONObject("file").getString("thumbnail_height"));       // 略缩图高
                            cmb.setUserVoiceUrl(contribution.getJSONObject("file").getString("thumbnail_width"));// 略缩图宽
                            cmb.setUserVoiceTime(0);
                            cmb.setSendState(1);
                        } else if (contribution.getString("type").equals("local")) {//位置
                            cmb.setType(10);
                            cmb.setUserContent("[" + context.getString(R.string.position) + "]");
                            String[] locationParts = contribution.getString("content").split("\\|");
                            cmb.setImageUrl(locationParts[0]);
                            cmb.setImageLocal(locationParts[2]);        // 经纬度
                            cmb.setImageIconUrl(locationParts[1]);
                            cmb.setUserVoicePath("");
                            cmb.setUserVoiceTime(0);
                            cmb.setSendState(1);
                        }
                        else if (contribution.getString("type").equals("withdraw")) {
                            cmb.setType(6);
                            // 单聊撤销
                            cmb.setUserContent(context.getString(R.string.towithdraw_a_message));
                            cmb.setSendState(1);
                        } else if (contribution.getString("type").equals("file")) {
                            cmb.setImageLocal(contribution.getJSONObject("file").getString("file_url"));        // 文件下载地址
                            cmb.setImageUrl(contribution.getJSONObject("file").getString("file_name")); // 文件名
                            cmb.setImageIconUrl(UtilsTool.KbtoMB(contribution.getJSONObject("file").getString("file_size")));          //文件大小
                            cmb.setType(8);
                            cmb.setSendState(1);
                            cmb.setUserContent("[" + contribution.getJSONObject("file").getString("file_name") + "]");//文件名字
                        } else if (contribution.getString("type").equals("voice")) {
                            cmb.setUserVoiceTime(Float.parseFloat(contribution.getJSONObject("file").getString("voice_time"))); // 语音时间
                            cmb.setUserVoiceUrl(contribution.getJSONObject("file").getString("file_url"));
                            cmb.setType(4);
                            cmb.setUserContent("[" + context.getString(R.string.voice) + "]");
                            cmb.setSendState(1);
                            String saveFileUri = ChatConst.voice_dir + System.currentTimeMillis() + ".aac";
                            cmb.setUserVoicePath(saveFileUri);       //语音路径
                            downTheVoice(contribution.getJSONObject("file").getString("file_url"), saveFileUri);
                        }
                    }

                } else { // 群聊 消息

                    // Group rows take their conversation name from of_to only when it contains
                    // "@gsrooms", and their display name from XmppUtil.getHostedRoomName of
                    // to_uid; otherwise neither is set.
                    if (contribution.getString("of_to").contains("@gsrooms")) {
                        cmb.setUserName(contribution.getString("of_to"));
                        cmb.setUserId(XmppUtil.getHostedRoomName(contribution.getString("to_uid")));
                    }

                    if ((ChatConst.companyId + contribution.getString("from_uid")).equals(ChatConst.uid)) // 自己的信息
                    {
                        // Own group messages record ChatConst.username as the group sender id;
                        // received ones record ChatConst.companyId plus from_uid.
                        cmb.setGUserID(ChatConst.username);
                        cmb.setAvatar(ChatConst.avatar);
                        if (contribution.getString("type").equals("text")) {// 群聊消息
                            cmb.setType(1);
                            cmb.setSendState(1);
                            cmb.setUserContent(contribution.getString("content").replace("^|", ""));

                        }
                        else if (contribution.getString("type").equals("img")) {//图片
                            cmb.setType(3);
                            cmb.setUserContent("[" + context.getString(R.string.img) + "]");//图片
                            cmb.setImageUrl(contribution.getJSONObject("file").getString("file_url"));        // 原图
                            cmb.setImageLocal("");         //本地地址
                            cmb.setImageIconUrl(contribution.getJSONObject("file").getString("thumbnail_url"));       // 略缩图
                            cmb.setUserVoicePath(contribution.getJSONObject("file").getString("thumbnail_height"));       // 略缩图高
                            cmb.setUserVoiceUrl(contribution.getJSONObject("file").getString("thumbnail_width"));       // 略缩图宽
                            cmb.setUserVoiceTime(0);
                            cmb.setSendState(1);
                        } else if (contribution.getString("type").equals("local")) {//位置
                            cmb.setType(11);
                            cmb.setUserContent("[" + context.getString(R.string.position) + "]");
                            String[] locationParts = contribution.getString("content").split("\\|");
                            cmb.setImageUrl(locationParts[0]);
                            cmb.setImageLocal(locationParts[2]);        // 经纬度
                            cmb.setImageIconUrl(locationParts[1]);
                            cmb.setUserVoicePath("");
                            cmb.setUserVoiceTime(0);
                            cmb.setSendState(1);
                        } else if (contribution.getString("type").equals("withdraw")) {
                            cmb.setType(7);
                            cmb.setUserContent(context.getString(R.string.you_withdraw_a_message));// 系统提示 你撤销了一条消息
                        } else if (contribution.getString("type").equals("file")) {
                            cmb.setImageLocal(contribution.getJSONObject("file").getString("file_url"));        // 文件下载地址
                            cmb.setImageUrl(contribution.getJSONObject("file").getString("file_name")); // 文件名
                            cmb.setImageIconUrl(UtilsTool.KbtoMB(contribution.getJSONObject("file").getString("file_size")));          //文件大小
                            cmb.setType(9);
                            cmb.setSendState(1);
                            cmb.setUserContent("[" + contribution.getJSONObject("file").getString("file_name") + "]");//文件名字
                        } else if (contribution.getString("type").equals("voice")) {
                            cmb.setUserVoiceTime(Float.parseFloat(contribution.getJSONObject("file").getString("voice_time"))); // 语音时间
                            cmb.setUserVoiceUrl(contribution.getJSONObject("file").getString("file_url"));
                            cmb.setType(5);
                            cmb.setSendState(1);
                            cmb.setUserContent("[" + context.getString(R.string.voice) + "]");// 语音
                            String saveFileUri = ChatConst.voice_dir + System.currentTimeMillis() + ".aac";
                            cmb.setUserVoicePath(saveFileUri);          //语音路径
                            downTheVoice(contribution.getJSONObject("file").getString("file_url"), saveFileUri);
                        } else if (contribution.getString("type").equals("groupgeneral")) {
                            cmb.setType(12);
                            // Own general notices are prefixed with a fixed string; received ones
                            // are prefixed with the sender's address-book name.
                            cmb.setUserContent("\u4f60" + contribution.getString("content").replace("^|", ""));
                        }
                    } else { // 不是自己发送的消息
                        // name stays empty when the sender is not in the address book, so withdraw
                        // and general notices then show only the fixed or content text.
                        String name = "";
                        UserBean mBean = getUserbean(context,
                                ChatConst.companyId + contribution.getString("from_uid"));
                        if (mBean != null) {
                            if (mBean.getAvatar() != null) {
                                cmb.setAvatar(mBean.getAvatar());
                            }
                            if (mBean.getUserName() != null) {
                                cmb.setGUserName(mBean.getUserName());
                                name = mBean.getUserName() + "";
                            }
                        }

                        cmb.setGUserID(ChatConst.companyId + contribution.getString("from_uid"));
                        if (contribution.getString("type").equals("text")) {// 群聊消息
                            cmb.setType(0);

                            cmb.setSendState(1);
                            cmb.setUserContent(contribution.getString("content").replace("^|", ""));
                        } else if (contribution.getString("type").equals("img")) {//图片
                            cmb.setType(2);
                            cmb.setUserContent("[" + context.getString(R.string.img) + "]");//图片
                            cmb.setImageUrl(contribution.getJSONObject("file").getString("file_url"));        // 原图
                            cmb.setImageLocal("");         //本地地址
                            cmb.setImageIconUrl(contribution.getJSONObject("file").getString("thumbnail_url"));       // 略缩图
                            cmb.setUserVoicePath(contribution.getJSONObject("file").getString("thumbnail_height"));       // 略缩图高
                            cmb.setUserVoiceUrl(contribution.getJSONObject("file").getString("thumbnail_width"));// 略缩图宽
                            cmb.setUserVoiceTime(0);
                            cmb.setSendState(1);
                        } else if (contribution.getString("type").equals("local")) {//位置
                            cmb.setType(10);
                            cmb.setUserContent("[" + context.getString(R.string.position) + "]");
                            String[] locationParts = contribution.getString("content").split("\\|");
                            cmb.setImageUrl(locationParts[0]);
                            cmb.setImageLocal(locationParts[2]);        // 经纬度
                            cmb.setImageIconUrl(locationParts[1]);
                            cmb.setUserVoicePath("");
                            cmb.setUserVoiceTime(0);
                            cmb.setSendState(1);
                        }
                        else if (contribution.getString("type").equals("withdraw")) {
                            cmb.setType(6);
                            // 群聊 默认显示成 ：××××撤销一条消息
                            cmb.setUserContent(name + context.getString(R.string.withdraw_a_message));
                        } else if (contribution.getString("type").equals("file")) {
                            cmb.setImageLocal(contribution.getJSONObject("file").getString("file_url"));        // 文件下载地址
                            cmb.setImageUrl(contribution.getJSONObject("file").getString("file_name")); // 文件名
                            cmb.setImageIconUrl(UtilsTool.KbtoMB(contribution.getJSONObject("file").getString("file_size")));          //文件大小
                            cmb.setType(8);
                            cmb.setSendState(1);
                            cmb.setUserContent("[" + contribution.getJSONObject("file").getString("file_name") + "]");//文件名字

                        } else if (contribution.getString("type").equals("voice")) {
                            cmb.setUserVoiceTime(Float.parseFloat(contribution.getJSONObject("file").getString("voice_time"))); // 语音时间
                            cmb.setUserVoiceUrl(contribution.getJSONObject("file").getString("file_url"));
                            cmb.setType(4);
                            cmb.setUserContent("[" + context.getString(R.string.voice) + "]");
                            cmb.setSendState(1);
                            String saveFileUri = ChatConst.voice_dir + System.currentTimeMillis() + ".aac";
                            cmb.setUserVoicePath(saveFileUri);          //语音路径
                            downTheVoice(contribution.getJSONObject("file").getString("file_url"), saveFileUri);
                        } else if (contribution.getString("type").equals("groupgeneral")) {
                            cmb.setType(12);
                            cmb.setUserContent(name + contribution.getString("content").replace("^|", ""));
                        }

                    }
                }
                // A row with an unrecognised type is still inserted, with none of the
                // type-specific fields set.
                mChatDbManager.insert(cmb);
                mlist1.add(cmb);
            } catch (Exception e) {
                LogUtil.e("\u7f51\u7edc\u6570\u636e\u5b58\u50a8\u6570\u636e\u5e93\u9519\u8bef", "----" + e.toString());
            }
        }
        // Rows reach mlist1 in server order, stored ones included, and the reverse flips that
        // order.
        Collections.reverse(mlist1);
        return mlist1;
    }

    /**
     * Starts a download of file_url to path only while external storage reports MEDIA_MOUNTED;
     * otherwise nothing happens. All three callbacks are empty, so success, progress and failure
     * go unreported.
     */
    public static void downTheVoice(String file_url, String path) {
        String btstate = android.os.Environment.getExternalStorageState();// 获取外部存储状态
        if (btstate.equals(android.os.Environment.MEDIA_MOUNTED)) {
            XutilsTool.DownLoadFile(file_url, path, new RequestDate(new RequestFileListener() {
                @Override
                public void onSuccess(Object obj) {
                }

                @Override
                public void progress(long total, long current) {

                }

                @Override
                public void onFailure(Object obj) {
                }
            }));
        }
    }

    /**
     * Keeps one row per UserName, then orders the rows by time, newest first. The TreeSet compares
     * only names, in reverse, and addAll keeps the first row it meets for each name and drops
     * later ones. The sort is stable, so rows with equal times stay in the set's descending-name
     * order. For example, rows (A,5), (B,9), (A,7) become the set {B:9, A:5} and then the list
     * [B:9, A:5]. Every row needs a non-null UserName and time.
     */
    private static List<ChatMessageBean> removeDuplicateOrder(List<ChatMessageBean> list) {

        Set set = new TreeSet<ChatMessageBean>(new Comparator<ChatMessageBean>() {
            @Override
            public int compare(ChatMessageBean o1, ChatMessageBean o2) {

                //按会话名去重
                return o2.getUserName().compareTo(o1.getUserName()) ;
            }
        });
        set.addAll(list);
        ArrayList list2 = new ArrayList<ChatMessageBean>(set);
        Collections.sort(list2, new Comparator<ChatMessageBean>() {
            @Override
            public int compare(ChatMessageBean o1, ChatMessageBean o2) {

                // Returns -1 when o1 is later, 1 when it is earlier and 0 when the times are
                // equal, so compare(5, 9) is 1 and the row with time 9 goes first.
                int resultInt = 1;

                if (o1.getTime() > o2.getTime()) {
                    resultInt = -1;
                }

                if (o1.getTime().longValue() == o2.getTime().longValue()) {
                    resultInt = 0;
                }

                if (o1.getTime() < o2.getTime()) {
                    resultInt = 1;
                }

                //按时间倒序
                return resultInt;
            }
        });
        return list2;

    }

}
