/*
 * Shows the signed-in user's pending items from the server as groups of messages in a
 * pull-to-refresh expandable list. When nothing is pending, it shows a grid of quick-create
 * shortcuts instead. A refresh runs getMessageData, which turns each non-empty array under "data"
 * into a group header (setData) plus a child list keyed by a type string. Opening a child goes
 * through setRead (or straight to intent for one package name), then intent starts the matching
 * screen and deleteItem drops the row locally. The activity shares state with the rest of the app
 * through MyApplication.SubscriptCount, the launcher badge, and the Cfg flag "messageCenter",
 * which onTrimMemory sets and onResume consumes to trigger a refresh.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.MyApplication;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.activity.MainTabActivity;
import com.gartelio.xtongda.adapter.MessageCenterFastPagerAdapter;
import com.gartelio.xtongda.adapter.MessageExpListViewAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.inferface.ScreenListener;
import com.gartelio.xtongda.model.MessageBean;
import com.gartelio.xtongda.model.MessageCenterBean;
import com.gartelio.xtongda.model.ScheMegBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.ContentUtil;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.DownloadHelper;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.gartelio.xtongda.widget.view.LineGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 消息中心
 *
 */
public class MessageCenterActivity extends BaseActivity implements
        MessageExpListViewAdapter.MessageItem, AdapterView.OnItemClickListener {
    private PullToRefreshExpandableListView listView;
    private MessageExpListViewAdapter adapter;
    private LinearLayout nodata;
    private TextView title;
    /**
     * Group list first handed to the adapter; getMessageData later gives the adapter new lists
     * instead of filling this one.
     */
    private List<MessageBean> listDataHeader = new ArrayList<>();
    /**
     * Child messages keyed by the group's type string (for example "email"), which matches the
     * type stored on that group's header bean.
     */
    private HashMap<String, List<MessageBean>> listDataChild = new HashMap<String, List<MessageBean>>();
    /**
     * True until the first load that finds messages, so groups are auto-expanded only once; an
     * empty or failed load leaves it true.
     */
    private Boolean isfirst = true;
    /**
     * Kept so onDestroy, onBackPressed and back can stop the screen-state listener.
     */
    private ScreenListener screenListener;
    /**
     * Held so the same instance can be unregistered in onDestroy, onBackPressed and back.
     */
    private ComponentCallbacks2 componentCallbacks2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before setLisenter, because the unlock callback set there calls
        // listView.setRefreshing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_message);
        initView();
        setExit();
        setLisenter();
    }

    /**
     * Shortcut grid shown together with the no-data view; getData fills it and
     * onItemClick(AdapterView, ...) handles taps.
     */
    private LineGridView myGridView;

    @SuppressLint("WrongViewCast")
    private void initView() {
        title = findViewById(R.id.textTitleName);
        title.setText(getString(R.string.affairCenter));
        nodata = findViewById(R.id.nodata);
        myGridView = (LineGridView) findViewById(R.id.gridview);
        myGridView.setOnItemClickListener(this);
        listView = (PullToRefreshExpandableListView) findViewById(R.id.listview);
        // Passing null hides the default expand/collapse arrow of each group.
        listView.getRefreshableView().setGroupIndicator(null);
        adapter = new MessageExpListViewAdapter(this, this);
        adapter.setParentData(listDataHeader);
        adapter.setChildData(listDataChild);
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setOnChildClickListener(onChildClickListener);
        // Starts the first load half a second after creation. Setting the list to refreshing fires
        // the OnRefreshListener attached just below, well before the delay ends, which calls
        // getMessageData.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing(true);
            }
        }, 500);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                getMessageData();
            }
        });
    }

    public void setExit() {
        // Registration is limited to API 14 and up; onDestroy, onBackPressed and back use the same
        // check before unregistering.
        if (Build.VERSION.SDK_INT >= 14) {
            componentCallbacks2 = new ComponentCallbacks2() {
                @Override
                public void onTrimMemory(int i) {
                    // TRIM_MEMORY_UI_HIDDEN arrives when the app's UI leaves the screen. The saved
                    // flag makes onResume refresh the list when the user comes back.
                    if (i == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                        Cfg.saveBool(getApplicationContext(), "messageCenter", true);
                    }
                }

                @Override
                public void onConfigurationChanged(Configuration configuration) {

                }

                @Override
                public void onLowMemory() {

                }
            };
            registerComponentCallbacks(componentCallbacks2);
        }
    }

    public void setLisenter() {
        screenListener = new ScreenListener(getApplicationContext());
        screenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                LogUtil.e("hpp", "屏幕打开了");
            }

            @Override
            public void onScreenOff() {
                LogUtil.e("hpp", "屏幕关闭了");
            }

            @Override
            public void onUserPresent() {
                LogUtil.e("hpp", "解锁了");
                // On unlock, forces a refresh so items that arrived while the screen was locked
                // show up.
                listView.setRefreshing(true);
            }
        });
    }

    /**
     * Fetches all pending items for the saved userId in one request and rebuilds the groups. It
     * shows the empty state (and loads the shortcut grid) when every array is empty or parsing
     * fails. It always ends the pull-to-refresh spinner.
     */
    public void getMessageData() {
        RequestParams params = new RequestParams();
        // Sends an empty userId when none has been saved.
        params.put("userId", Cfg.loadStr(this, "userId", ""));
        RequestGet(Info.Message, params, new RequestListener() {
            @Override
            public void onSuccess(Object obj) {
                // Fresh containers on every call, so the adapter keeps its previous data until a
                // response parses far enough to replace it.
                List<MessageBean> dataHeaderList = new ArrayList<>();
                HashMap<String, List<MessageBean>> dataMap = new HashMap<String, List<MessageBean>>();
                JSONObject jo = JSON.parseObject(obj.toString());
                // These lookups sit before the try block, so its catch only covers the emptiness
                // check and the parsing that follow.
                JSONArray emailArray = jo.getJSONObject("data").getJSONArray("email");
                JSONArray banwenArray = jo.getJSONObject("data").getJSONArray("notify");
                JSONArray newsArray = jo.getJSONObject("data").getJSONArray("newsList");
                JSONArray WorkArray = jo.getJSONObject("data").getJSONArray("workFlow");
                JSONArray documentArray = jo.getJSONObject("data").getJSONArray("documentList");
                JSONArray tpArray = jo.getJSONObject("data").getJSONArray("toupiao");
                JSONArray supervisionArray = jo.getJSONObject("data").getJSONArray("supervisions");
                JSONArray meetingArray = jo.getJSONObject("data").getJSONArray("meeting");
                JSONArray calendarsArray = jo.getJSONObject("data").getJSONArray("calendars");
                JSONArray netDiskArray = jo.getJSONObject("data").getJSONArray("netDisk");
                JSONArray diarysArray = jo.getJSONObject("data").getJSONArray("diarys");
                JSONArray publicFilesArray = jo.getJSONObject("data").getJSONArray("publicFiles");
                JSONArray schedulesArray = jo.getJSONObject("data").getJSONArray("schedules");
                JSONArray bangongArray = jo.getJSONObject("data").getJSONArray("bangong");
                JSONArray bbscommentArray = jo.getJSONObject("data").getJSONArray("bbscomment");
                JSONArray assetArray = jo.getJSONObject("data").getJSONArray("asset");
                JSONArray dutypoliceusersArray = jo.getJSONObject("data").getJSONArray("dutypoliceusers");
                JSONArray planManageArray = jo.getJSONObject("data").getJSONArray("planManage");
                JSONArray imFriendsMnArray = jo.getJSONObject("data").getJSONArray("imFriendsMn");
                JSONArray imFriendsTxArray = jo.getJSONObject("data").getJSONArray("imFriendsTx");
                JSONArray imFriendsTzArray = jo.getJSONObject("data").getJSONArray("imFriendsTz");

                try {
                    // Empty state only when all 21 arrays are empty. Because && stops at the first
                    // non-empty array, a missing array is reached only if every array before it is
                    // empty; its size() call then throws, and the catch below also shows the empty
                    // state.
                    if (emailArray.size() == 0 && banwenArray.size() == 0 && WorkArray.size() == 0
                            && documentArray.size() == 0 && tpArray.size() == 0 && newsArray.size() == 0
                            && supervisionArray.size() == 0 && meetingArray.size() == 0 && calendarsArray.size() == 0
                            && netDiskArray.size() == 0 && diarysArray.size() == 0 && publicFilesArray.size() == 0
                            && schedulesArray.size() == 0 && planManageArray.size() == 0
                            && dutypoliceusersArray.size() == 0 && assetArray.size() == 0 && bbscommentArray.size() == 0
                            && bangongArray.size() == 0 && imFriendsMnArray.size() == 0
                            && imFriendsTxArray.size() == 0 && imFriendsTzArray.size() == 0) {

                        listView.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                        // Loads the shortcut grid that is displayed with the no-data view.
                        getData();
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.GONE);
                        // The order of these blocks is the order of the groups on screen. The type
                        // key passed to setData is the value intent() later switches on when a
                        // child is opened.
                        if (imFriendsMnArray != null && imFriendsMnArray.size() != 0) {
                            // Re-serializes the array so fastjson can bind each element to a
                            // MessageBean.
                            List<MessageBean> messageList = JSON.parseArray(imFriendsMnArray.toString(), MessageBean.class);
                            dataMap.put("meeting_new", messageList);
                            // Calling setData is safe here because the size check guarantees
                            // setData's get(0) finds an element.
                            dataHeaderList.add(setData(messageList, "会议通知", "meeting_new"));
                        }
                        if (imFriendsTxArray != null && imFriendsTxArray.size() != 0) {
                            List<MessageBean> messageList = JSON.parseArray(imFriendsTxArray.toString(), MessageBean.class);
                            dataMap.put("friendVerify", messageList);
                            dataHeaderList.add(setData(messageList, "好友申请", "friendVerify"));
                        }
                        if (imFriendsTzArray != null && imFriendsTzArray.size() != 0) {
                            List<MessageBean> messageList = JSON.parseArray(imFriendsTzArray.toString(), MessageBean.class);
                            dataMap.put("friendReply", messageList);
                            // Uses the same visible title as the friendVerify group but a separate
                            // key, so the two appear as distinct groups.
                            dataHeaderList.add(setData(messageList, "好友申请", "friendReply"));
                        }
                        if (emailArray != null && emailArray.size() != 0) {
                            List<MessageBean> messageList = JSON.parseArray(emailArray.toString(), MessageBean.class);
                            dataMap.put("email", messageList);
                            dataHeaderList.add(setData(messageList, getString(R.string.emailTitle), "email"));
                        }
                        if (banwenArray != null && banwenArray.size() != 0) {
                            List<MessageBean> messageList = JSON.parseArray(banwenArray.toString(), MessageBean.class);
                            dataMap.put("notify", messageList);
                            dataHeaderList.add(setData(messageList, getString(R.string.notcieTilte), "notify"));
                        }
                        if (newsArray != null && newsArray.size() != 0) {
                            List<MessageBean> messageList = JSON.parseArray(newsArray.toString(), MessageBean.class);
                            dataMap.put("news", messageList);
                            dataHeaderList.add(setData(messageList, getString(R.string.news), "news"));
                        }
                        if (WorkArray != null && WorkArray.size() != 0) {
                            List<MessageBean> messageList = JSON.parseArray(WorkArray.toString(), MessageBean.class);
                            // The group key "willdo" differs from the JSON field "workFlow";
                            // intent() matches on the key.
                            dataMap.put("willdo", messageList);
                            dataHeaderList.add(setData(messageList, getString(R.string.workflow), "willdo"));
                        }
                        if (documentArray != null && documentArray.size() != 0) {
                            List<MessageBean> messageList = JSON.parseArray(documentArray.toString(), MessageBean.class);
                            // Key spelled "doctment", matching the case label in intent().
                            dataMap.put("doctment", messageList);
                            dataHeaderList.add(setData(messageList, getString(R.string.message_document), "doctment"));
                        }
                        if (tpArray != null && tpArray.size() != 0) {
                            List<MessageBean> messageList = JSON.parseArray(tpArray.toString(), MessageBean.class);
                            dataMap.put("toupiao", messageList);
                            dataHeaderList.add(setData(messageList, getString(R.string.message_vote), "toupiao"));
                        }
                        if (supervisionArray != null && supervisionArray.size() != 0) {
                            List<MessageBean> messageList = JSON.parseArray(supervisionArray.toString(), MessageBean.class);
                            dataMap.put("supervision", messageList);
                            dataHeaderList.add(setData(messageList, getString(R.string.supervisions), "supervision"));
                        }

                        if (meetingArray != null && meetingArray.size() != 0) {
                            List<MessageBean> messageList = JSON.parseArray(meetingArray.toString(), MessageBean.class);
                            dataMap.put("meeting", messageList);
                            dataHeaderList.add(setData(messageList, getString(R.string.meeting), "meeting"));
                        }
                        if (calendarsArray != null && calendarsArray.size() != 0) {
                            List<MessageBean> messageList = JSON.parseArray(calendarsArray.toString(), MessageBean.class);
                            dataMap.put("calendar", messageList);
                            dataHeaderList.add(setData(messageList, getString(R.string.calendars), "calendar"));
                        }
                        if (netDiskArray != null && netDiskArray.size() != 0) {
                            List<MessageBean> messageList = JSON.parseArray(netDiskArray.toString(), MessageBean.class);
                            dataMap.put("netdisk", messageList);
                            dataHeaderList.add(setData(messageList, getString(R.string.netDist), "netdisk"));
                        }
                        if (diarysArray != null && diarysArray.size() != 0) {
                            List<MessageBean> messageList = JSON.parseArray(diarysArray.toString(), MessageBean.class);
                            dataMap.put("diary", messageList);
                            dataHeaderList.add(setData(messageList, getString(R.string.workDaily), "diary"));
                        }
                        if (publicFilesArray != null && publicFilesArray.size() != 0) {
                            List<MessageBean> messageList = JSON.parseArray(publicFilesArray.toString(), MessageBean.class);
                            dataMap.put("publicFiles", messageList);
                            dataHeaderList.add(setData(messageList, getString(R.string.allFile), "publicFiles"));
                        }
                        if (schedulesArray != null && schedulesArray.size() != 0) {
                            List<MessageBean> messageList = JSON.parseArray(schedulesArray.toString(), MessageBean.class);
                            dataMap.put("schedule", messageList);
                            dataHeaderList.add(setData(messageList, getString(R.string.schedules), "schedule"));
                        }
                        if (bangongArray != null && bangongArray.size() != 0) {
                            List<MessageBean> messageList = JSON.parseArray(bangongArray.toString(), MessageBean.class);
                            dataMap.put("bangong", messageList);
                            dataHeaderList.add(setData(messageList, "办公用品申领", "bangong"));
                        }

                        if (bbscommentArray != null && bbscommentArray.size() != 0) {
                            List<MessageBean> messageList = JSON.parseArray(bbscommentArray.toString(), MessageBean.class);
                            dataMap.put("bbscomment", messageList);
                            dataHeaderList.add(setData(messageList, "讨论区", "bbscomment"));
                        }
                        if (assetArray != null && assetArray.size() != 0) {
                            List<MessageBean> messageList = JSON.parseArray(assetArray.toString(), MessageBean.class);
                            dataMap.put("asset", messageList);
                            dataHeaderList.add(setData(messageList, "固定资产", "asset"));
                        }

                        if (dutypoliceusersArray != null && dutypoliceusersArray.size() != 0) {
                            List<MessageBean> messageList = JSON.parseArray(dutypoliceusersArray.toString(), MessageBean.class);
                            dataMap.put("dutypoliceusers", messageList);
                            dataHeaderList.add(setData(messageList, "值班管理", "dutypoliceusers"));
                        }
                        if (planManageArray != null && planManageArray.size() != 0) {
                            List<MessageBean> messageList = JSON.parseArray(planManageArray.toString(), MessageBean.class);
                            dataMap.put("planManage", messageList);
                            dataHeaderList.add(setData(messageList, "计划审核", "planManage"));
                        }
                        // Swaps in the newly built lists, then notifies the adapter so the list
                        // redraws with them.
                        adapter.setParentData(dataHeaderList);
                        adapter.setChildData(dataMap);
                        adapter.notifyDataSetChanged();

                        // Example: with 3 groups this expands groups 0, 1 and 2, but only on the
                        // first non-empty load.
                        if (isfirst) {
                            for (int j = 0; j < adapter.getGroupCount(); j++) {
                                listView.getRefreshableView().expandGroup(j);
                            }
                        }
                        isfirst = false;
                    }
                } catch (Exception e) {
                    listView.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                    getData();
                }
                // Ends the spinner for both the empty and the filled outcome; onFailure does the
                // same.
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(Object obj) {
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * Builds a group header. It takes the icon from the first child, the given title and type key,
     * and uses the number of children as the count, so 3 emails give num 3. The list must be
     * non-empty, or get(0) throws.
     */
    public MessageBean setData(List<MessageBean> messageList, String name, String type) {
        MessageBean messageBean = new MessageBean();
        messageBean.setImg(messageList.get(0).getImg());
        messageBean.setName(name);
        messageBean.setType(type);
        messageBean.setNum(messageList.size());
        return messageBean;
    }

    ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
            // Lowers the app-wide unread count on every child tap, before the server answers. On
            // Xiaomi devices the count still drops, but the launcher badge is not updated.
            MyApplication.SubscriptCount--;
            //判断手机品牌
            boolean isXiaomi = Build.MANUFACTURER.equalsIgnoreCase("Xiaomi");
            if (!isXiaomi) {
                //初始化Badge
                ShortcutBadger.applyCount(getApplicationContext(), MyApplication.SubscriptCount);
            }
            final MessageBean messageBean = adapter.getChild(groupPosition, childPosition);
            // For the "com.gartelio.chahe" package, the item is opened and removed without the
            // server read call. Other packages open it only after /sms/setRead replies "ok".
            if (getPackageName().equals("com.gartelio.chahe")) {
                intent(messageBean);
                deleteItem(groupPosition, childPosition);
            } else {
                setRead(messageBean, groupPosition, childPosition);
            }
            // Returning false reports the click as not consumed by this listener.
            return false;
        }
    };

    /**
     * Posts the message's bodyId to /sms/setRead; only a reply whose msg is "ok" opens the item
     * and removes it from the list. bodyId must be numeric text, or Integer.valueOf throws before
     * the request is sent.
     */
    private void setRead(final MessageBean messageBean, final int groupPosition, final int childPosition) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("bodyId", Integer.valueOf(messageBean.getBodyId()));
        RequestPost_Host("/sms/setRead", requestParams, new RequestListener() {

            @Override
            public void onSuccess(Object obj) {
                JSONObject jsonObject = JSONObject.parseObject(obj.toString());
                if ("ok".equals(jsonObject.getString("msg"))) {
                    intent(messageBean);
                    deleteItem(groupPosition, childPosition);
                }
            }

            @Override
            public void onFailure(Object obj) {
                // On failure the result is only logged; the item stays in the list.
                LogUtil.i("dddd", obj.toString());
            }
        });
    }

    /**
     * Picks the destination screen and its extras from the message's type key. A type with no
     * matching case opens nothing.
     */
    private void intent(MessageBean messageBean) {
        String url;
        // Server base address saved in Cfg; most remote URLs below are appended to it.
        String regUrl = Cfg.loadStr(this, "regUrl", "");
        switch (messageBean.getType()) {
            case "email":// 邮件
                Intent emailIntent = new Intent();
                emailIntent.setClass(this, EmailDetailsActivity.class);
                emailIntent.putExtra("mtype", "inbox");
                emailIntent.putExtra("emailId", messageBean.getQid());
                emailIntent.putExtra("read", "0");
                emailIntent.putExtra("bodyId", messageBean.getBodyId());
                startActivity(emailIntent);
                break;
            case "notify":// 公告
                Intent Intent = new Intent();
                Intent.setClass(this, NoticeDetailActivity.class);
                Intent.putExtra("notifyId", messageBean.getQid());
                startActivity(Intent);
                break;
            case "news":// 新闻
                // A news item without a qid opens its remind URL in a web view titled for review;
                // otherwise the native news detail opens by id.
                if (messageBean.getQid() == null) {
                    Intent agreeIntent = new Intent(this, WebActivity.class);
                    url = Cfg.loadStr(this, "regUrl", "") + messageBean.getRemindUrl();
                    agreeIntent.putExtra("url", url);
                    agreeIntent.putExtra("title", "新闻审核");
                    startActivity(agreeIntent);
                } else {
                    Intent newsIntent = new Intent(this, NewsDetailsActivity.class);
                    newsIntent.putExtra("newsId", messageBean.getQid());
                    startActivity(newsIntent);
                }
                break;
            case "willdo": // 待办
                Intent intent;
                if (!getPackageName().equals("com.gartelio.chahe")) {
                    intent = new Intent(this, WorkFlowWebActivity.class);
                    intent.putExtra("type", "work");
                    String RemindUrl = messageBean.getRemindUrl();
                    // The remind URL is split at "?" and the part after the first one is kept as
                    // the query string. For example "/x/detail?runId=5&prcsId=2" gives
                    // "runId=5&prcsId=2". A URL without "?" makes split[1] throw.
                    String[] split = RemindUrl.split("\\?");
                    String parms = split[1];
                    intent.putExtra("runId", messageBean.getRunId());
                    intent.putExtra("flowId", messageBean.getFlowId());
                    // handleType "0" selects the WorkFlowDetail2 page; any other value selects
                    // WorkFlowDetail.
                    if (messageBean.getHandleType().equals("0")) {
                        intent.putExtra("url", Cfg.loadStr(this, "regUrl", "") + Info.WorkFlowDetail2 + parms);
                    } else {
                        intent.putExtra("url", Cfg.loadStr(this, "regUrl", "") + Info.WorkFlowDetail + parms);
                    }
                } else {
                    // The chahe package uses its own WorkFlowWebActivity and the WorkFlowDetailCh
                    // base, and never looks at handleType.
                    intent = new Intent(this, com.gartelio.xtongda.content.cahe.city.WorkFlowWebActivity.class);
                    intent.putExtra("type", "work");
                    String RemindUrl = messageBean.getRemindUrl();
                    String[] split = RemindUrl.split("\\?");
                    String parms = split[1];
                    intent.putExtra("runId", messageBean.getRunId());
                    intent.putExtra("flowId", messageBean.getFlowId());
                    intent.putExtra("url", Cfg.loadStr(this, "regUrl", "") + Info.WorkFlowDetailCh + parms);
                }
                String content = messageBean.getContent();
                // Splits the content on the full-width colon. With three or more parts the third
                // becomes the title, so "A：B：C" gives "C"; otherwise the whole content is used.
                String[] titleArray = content.split("：");
                if (titleArray.length > 2) {
                    intent.putExtra("title", titleArray[2]);
                } else {
                    intent.putExtra("title", messageBean.getContent());
                }
                startActivity(intent);
                break;
            case "doctment": // 办文
                Intent docIntent = new Intent(this, WorkFlowWebActivity.class);
                docIntent.putExtra("type", "form");
                String RemindUrl = messageBean.getRemindUrl();
                String[] split = RemindUrl.split("\\?");
                String parms = split[1];
                docIntent.putExtra("runId", messageBean.getRunId());
                docIntent.putExtra("flowId", messageBean.getFlowId());
                if (messageBean.getHandleType().equals("0")) {
                    docIntent.putExtra("url", Cfg.loadStr(this, "regUrl", "") + Info.WorkFlowDetail2 + parms);
                } else {
                    docIntent.putExtra("url", Cfg.loadStr(this, "regUrl", "") + Info.WorkFlowDetail + parms);
                }
                docIntent.putExtra("title", messageBean.getContent());
                startActivity(docIntent);
                break;
            case "toupiao": // 投票
                Intent toupiaoIntent = new Intent(this, VoteDetailActivity.class);
                toupiaoIntent.putExtra("voteId", messageBean.getQid());
                // Stores "false" under a per-vote key ("voteId" followed by the qid) before the
                // vote screen opens.
                Cfg.saveStr(getApplicationContext(), "voteId" + messageBean.getQid(), "false");
                startActivity(toupiaoIntent);
                break;
            case "supervision": // 督办
                Intent WebIntent = new Intent(this, WebActivity.class);
                // Supervision adds "/" between regUrl and the remind URL and appends the bodyId;
                // the meeting case below appends without the slash.
                url = regUrl + "/" + messageBean.getRemindUrl() + "&bodyId=" + messageBean.getBodyId();
                WebIntent.putExtra("url", url);
                WebIntent.putExtra("title", getResources().getString(R.string.supervisions));
                startActivity(WebIntent);
                break;
            case "meeting": // 会议
                Intent meetingIntent = new Intent(this, WebActivity.class);
                String urlMeeting = regUrl + messageBean.getRemindUrl() + "&bodyId=" + messageBean.getBodyId();
                meetingIntent.putExtra("url", urlMeeting);
                meetingIntent.putExtra("title", getResources().getString(R.string.meeting));
                startActivity(meetingIntent);
                break;
            case "calendar": // 日程

                String result = null;
                try {
                    // URL-decodes the remind URL as UTF-8 so CalIntent can read its query
                    // parameters; if decoding throws, result stays null.
                    result = URLDecoder.decode(messageBean.getRemindUrl(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                CalIntent(result);
                break;
            case "netdisk": //网盘
                DownloadHelper.urlSplit(messageBean.getRemindUrl());
                Map<String, String> urlSplit = ContentUtil.URLRequest(messageBean.getRemindUrl());
                for (String key : urlSplit.keySet()) {
                    String value = urlSplit.get(key);
                    if (key.equals("basePath")) {

                    }
                }
                // Takes the diskId query parameter; the value must be numeric, because
                // Integer.parseInt reads it below.
                for (String key : urlSplit.keySet()) {
                    String value = urlSplit.get(key);
                    if (key.equals("diskId")) {
                        // Kept in the diskids1 field rather than a local, so it holds its value
                        // between clicks.
                        diskids1 = value;
                    }
                }
                Intent intentFile = new Intent(this, DropBoxActivity.class);
                intentFile.putExtra("path", "");
                intentFile.putExtra("prive", "false");
                intentFile.putExtra("deletePrive", "false");
                intentFile.putExtra("title", getString(R.string.netDist));
                intentFile.putExtra("diskId", Integer.parseInt(diskids1));
                startActivity(intentFile);
                break;
            case "diary": // 日志
                Intent diaryIntent = new Intent();
                String diaId = "";
                // Reads the upper-case "ID" parameter; if it is absent, diaId stays "".
                Map<String, String> urlParam = ContentUtil.URLRequest(messageBean.getRemindUrl());
                for (String key : urlParam.keySet()) {
                    String value = urlParam.get(key);
                    if (key.equals("ID")) {
                        diaId = value;
                    }
                }
                diaryIntent.setClass(MessageCenterActivity.this, DailyDetailyActivity.class);
                diaryIntent.putExtra("type", "");
                diaryIntent.putExtra("whichType", "");
                diaryIntent.putExtra("diaId", diaId);
                startActivity(diaryIntent);
                break;
            case "publicFile": // 公用文件
                Intent fileIntent = new Intent();
                fileIntent.setClass(MessageCenterActivity.this, FileKnowDetailActivity.class);
                fileIntent.putExtra("title", getResources().getString(R.string.allFile));
                fileIntent.putExtra("sortType", "5");
                fileIntent.putExtra("url", messageBean.getRemindUrl());
                startActivity(fileIntent);
                break;
            case "schedule": // 日程
                Intent scheduleIntent = new Intent();
                scheduleIntent.setClass(MessageCenterActivity.this, WebActivity.class);
                scheduleIntent.putExtra("title", getResources().getString(R.string.schedules));
                // Always opens the same leader-schedule page, whatever the message's remind URL
                // is.
                scheduleIntent.putExtra("url", regUrl + "/leaderschedule/leaderActivity");
                startActivity(scheduleIntent);
                break;
            case "bangongshen":
                Intent bangongshenIntent = new Intent();
                bangongshenIntent.setClass(MessageCenterActivity.this, WebActivity.class);
                bangongshenIntent.putExtra("title", "办公用品审批");
                bangongshenIntent.putExtra("url", regUrl + messageBean.getRemindUrl());
                startActivity(bangongshenIntent);
                break;
            case "bbscomment":
                Intent bbsIntent = new Intent();
                bbsIntent.setClass(MessageCenterActivity.this, WebActivity.class);
                bbsIntent.putExtra("title", "讨论区");
                bbsIntent.putExtra("url", regUrl + messageBean.getRemindUrl());
                startActivity(bbsIntent);
                break;
            case "asset":
                Intent assetIntent = new Intent();
                assetIntent.setClass(MessageCenterActivity.this, WebActivity.class);
                assetIntent.putExtra("title", "固定资产");
                assetIntent.putExtra("url", regUrl + messageBean.getRemindUrl());
                startActivity(assetIntent);
                break;
            case "dutypoliceusers":
                Intent dutyIntent = new Intent();
                dutyIntent.setClass(MessageCenterActivity.this, WebActivity.class);
                dutyIntent.putExtra("title", "值班管理");
                dutyIntent.putExtra("url", regUrl + messageBean.getRemindUrl());
                startActivity(dutyIntent);
                break;
            case "planManage":
                Intent planIntent = new Intent();
                planIntent.setClass(MessageCenterActivity.this, WebActivity.class);
                planIntent.putExtra("title", "计划审核");
                planIntent.putExtra("url", regUrl + messageBean.getRemindUrl());
                startActivity(planIntent);
                break;
            case "imfriendsTx":
                Intent passIntent = new Intent(this, VerifyFriendApplyActivity.class);
                String jsRemindUrl = messageBean.getRemindUrl();
                // The uid is everything after "frdId=", so "...?frdId=42" gives "42"; without that
                // marker an empty uid is sent.
                String[] spRemindUrl = jsRemindUrl.split("frdId=");
                if (spRemindUrl.length > 1) {
                    passIntent.putExtra("uid", spRemindUrl[1]);
                } else {
                    passIntent.putExtra("uid", "");
                }
                startActivity(passIntent);
                break;
        }
    }


    /**
     * Copies the known query keys of the decoded calendar URL into a ScheMegBean and opens
     * ScheduleNewActivity with flag 1. Any key not present stays "", and unknown keys are ignored.
     */
    private void CalIntent(String url) {
        Map<String, String> urlParm = ContentUtil.URLRequest(url);
        String calId = "";
        String calLevel = "";
        String calTime = "";
        String calType = "";
        String content = "";
        String endTime = "";
        String etim = "";
        String owner = "";
        String stim = "";
        String taker = "";
        ScheMegBean scheduleBean = new ScheMegBean();
        for (String key : urlParm.keySet()) {
            String value = urlParm.get(key);
            if (key.equals("id")) {
                calId = value;
            } else if (key.equals("calLevel")) {
                calLevel = value;
            } else if (key.equals("calTime")) {
                calTime = value;
            } else if (key.equals("calType")) {
                calType = value;
            } else if (key.equals("content")) {
                content = value;
            } else if (key.equals("endTime")) {
                endTime = value;
            } else if (key.equals("etim")) {
                etim = value;
            } else if (key.equals("owner")) {
                owner = value;
            } else if (key.equals("stim")) {
                stim = value;
            } else if (key.equals("taker")) {
                taker = value;
            }
        }
        scheduleBean.setCalId(calId);
        scheduleBean.setCalLevel(calLevel);
        scheduleBean.setCalTime(calTime);
        scheduleBean.setCalType(calType);
        scheduleBean.setContent(content);
        scheduleBean.setEndTime(endTime);
        scheduleBean.setEtim(etim);
        scheduleBean.setOwner(owner);
        scheduleBean.setStim(stim);
        scheduleBean.setTaker(taker);


        Intent Intent = new Intent(getApplicationContext(),
                ScheduleNewActivity.class);
        Intent.putExtra("schedule", scheduleBean);
        Intent.putExtra("flag", 1);
        startActivity(Intent);
    }


    /**
     * Removes the opened child; if its group becomes empty, the group header goes too, and if no
     * groups remain, the empty state and shortcut grid appear. The removals act directly on the
     * lists returned by the adapter getters.
     */
    private void deleteItem(int groupPosition, int childPosition) {
        final List<MessageBean> childlist = adapter.getChildrenList(groupPosition);
        childlist.remove(childPosition);
        if (childlist.size() == 0) {
            // Only the header is removed here; the child map entry for that type stays in the
            // adapter.
            adapter.getGroupList().remove(groupPosition);
        }
        if (adapter.getGroupList().size() == 0) {
            listView.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
            getData();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(final String type, final int position, final int num) {
        MyDialogTool.showCustomDialog(this, "是否标记所有" + adapter.getGroupList().get(position).getName() + "为已阅", new MyDialogTool.DialogCallBack() {
            @Override
            public void setOnConfrimListener() {
                boolean isXiaomi = Build.MANUFACTURER.equalsIgnoreCase("Xiaomi");
                if (!isXiaomi) {
                    //初始化Badge
                    MyApplication.SubscriptCount -= num;
                    ShortcutBadger.applyCount(getApplicationContext(), MyApplication.SubscriptCount);
                }
                ReadTypeAllMessge(type, position, isXiaomi ? 0 : num);
            }

            @Override
            public void setOnCancelListener() {

            }
        });

    }

    /**
     * Marks every message of one classification as read on the server. The group at position is
     * removed only on success, and a failure leaves the list unchanged and gives restoreNum, the
     * amount taken off SubscriptCount, back to the badge.
     */
    private void ReadTypeAllMessge(final String classification, final int position, final int restoreNum) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("classification", classification);
        requestParams.put("userId", Cfg.loadStr(getApplicationContext(), "userId", ""));
        RequestPost_Host("/todoList/readHaveList", requestParams, new RequestListener() {

            @Override
            public void onSuccess(Object obj) {
                //删除组
                adapter.remove(position);
                if (adapter.getGroupList().size() == 0) {
                    listView.setVisibility(View.GONE);
                    nodata.setVisibility(View.VISIBLE);
                    getData();
                } else {
                    listView.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Object obj) {
                if (restoreNum != 0) {
                    MyApplication.SubscriptCount += restoreNum;
                    ShortcutBadger.applyCount(getApplicationContext(), MyApplication.SubscriptCount);
                }
                ShowToast(getString(R.string.err_msg_upload));
            }
        });
    }

    /**
     * Loads the quick-create shortcut entries behind a progress dialog, and binds a new grid
     * adapter on each success.
     */
    public void getData() {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", Cfg.loadStr(getApplicationContext(), "userId", ""));
        RequestPost_Host(Info.MessageNodata, requestParams, new RequestListener() {
            @Override
            public void onSuccess(Object obj) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject jsonObject = JSON.parseObject(obj.toString());
                // Each element of "data" becomes a MessageCenterBean; its code drives the switch
                // in onItemClick(AdapterView, ...).
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                List<MessageCenterBean> list = JSON.parseArray(jsonArray.toString(), MessageCenterBean.class);
                MessageCenterFastPagerAdapter messageCenterFastPagerAdapter = new MessageCenterFastPagerAdapter(MessageCenterActivity.this, list);
                myGridView.setAdapter(messageCenterFastPagerAdapter);
            }

            @Override
            public void onFailure(Object obj) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast(getString(R.string.err_msg_upload));
            }
        });
    }


    private String diskids1;

    /**
     * The same unregistration also runs in onBackPressed and back, so one exit can reach it more
     * than once.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= 14) {
            unregisterComponentCallbacks(componentCallbacks2);
        }
        if (screenListener != null) {
            screenListener.unregisterListener();
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, restarts MainTabActivity with NEW_TASK and CLEAR_TOP
        // when AppManager does not list it, so leaving this screen lands on the main tabs.
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= 14) {
            unregisterComponentCallbacks(componentCallbacks2);
        }
        if (screenListener != null) {
            screenListener.unregisterListener();
        }
        if (!AppManager.getAppManager().isActivity(
                MainTabActivity.class)) {
            Intent intent = new Intent(this,
                    MainTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void back(View v) {
        super.back(v);
        if (Build.VERSION.SDK_INT >= 14) {
            unregisterComponentCallbacks(componentCallbacks2);
        }
        if (screenListener != null) {
            screenListener.unregisterListener();
        }
        // Finishes this activity through AppManager after the base back handling.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Consumes the flag set by onTrimMemory. Clearing it first means one return from the
        // background causes one refresh.
        if (Cfg.loadBool(getApplicationContext(), "messageCenter")) {
            Cfg.saveBool(getApplicationContext(), "messageCenter", false);
            listView.setRefreshing(true);
        }
        // While the empty state is visible, every resume queries the server again; this can run
        // alongside the refresh triggered just above.
        if (nodata.getVisibility() == View.VISIBLE) {
            getMessageData();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the shortcut's code. Leave and overtime first create a record on the
        // server; the other codes open a blank editor.
        MessageCenterBean bean = (MessageCenterBean) parent.getAdapter().getItem(position);
        Intent intent = new Intent();
        switch (bean.getCode()) {
            case "qingjia":
                getLeavl("leave");
                break;
            case "jiaban":
                getLeavl("jiaban");
                break;
            case "email":
                intent.setClass(this, EmailWriteActivity.class);
                startActivity(intent);
                break;
            case "calendar":
                intent.setClass(this, ScheduleNewActivity.class);
                startActivity(intent);
                break;
            case "diary":
                intent.setClass(this, DailyNewActivity.class);
                intent.putExtra("flag", "1");
                startActivity(intent);
                break;
            case "notes":
                intent.setClass(this, NoteNewActivity.class);
                intent.putExtra("flag", "1");
                startActivity(intent);
                break;
        }
    }

    /**
     * Creates a leave record (recordTime) or, for any other type, an overtime record (createDate)
     * with the current time. It then opens the returned flow at step 1 in the workflow web view
     * with request code 1. For example, flowId 12 and runId 34 give regUrl + WorkFlowDetail +
     * "flowId=12&flowStep=1&prcsId=1&runId=34".
     */
    public void getLeavl(String type) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", Cfg.loadStr(getApplicationContext(), "userId", ""));
        String uri;
        if (type.equals("leave")) {
            uri = "/attendLeave/addAttendLeave";
            requestParams.put("recordTime", getSystemDate());
        } else {
            uri = "/attendanceOvertime/addAttendanceOvertime";
            requestParams.put("createDate", getSystemDate());
        }
        RequestGet(uri, requestParams, new RequestListener() {

            @Override
            public void onSuccess(Object obj) {
                String url = Cfg.loadStr(getApplicationContext(), "regUrl", "");
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject jsonObject = JSON.parseObject(obj.toString());
                jsonObject = jsonObject.getJSONObject("data");
                String flowId = jsonObject.getString("flowId");
                String flowName = jsonObject.getString("flowName");
                String runId = jsonObject.getString("runId");
                Intent intent = new Intent(MessageCenterActivity.this, WorkFlowWebActivity.class);
                intent.putExtra("url", url + Info.WorkFlowDetail + "flowId=" + flowId + "&flowStep=1&prcsId=1&runId=" + runId);
                intent.putExtra("title", flowName);
                intent.putExtra("type", "work");
                intent.putExtra("runId", runId);
                intent.putExtra("flowId", flowId);
                startActivityForResult(intent, 1);
            }

            @Override
            public void onFailure(Object obj) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * Formats the current time with the pattern "yyyy-MM-dd HH:mm:ss", using the default time zone
     * and locale; a new formatter is created on each call.
     */
    public static String getSystemDate() {
        Date d = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dformat = df.format(d);
        return dformat;
    }

}
