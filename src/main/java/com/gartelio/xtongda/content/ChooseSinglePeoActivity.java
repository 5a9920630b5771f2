/*
 * A people picker screen: it downloads the company's user list, puts recent chat contacts at the
 * top, lets the user search and tick people, then returns or acts on the selection according to
 * the "request" extra. The flow is onCreate, initView, getAllUser, setSamePeo and AddFerquentList;
 * the click, select-all and search listeners then edit the shared selection. When the user taps
 * complete, the selection is rebuilt from the row flags and ResultFinish returns a result, creates
 * a group, opens a chat or adds discussion members. userBeans, userBeanPeo and TopUserBeans hold
 * the state that all these steps share.
 */
package com.gartelio.xtongda.content;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.ChooseSinglePeoAdapter;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.db.ChatDbManager;
import com.jalnelor.chatdemo.db.ChatMessageBean;
import com.jalnelor.chatdemo.ui.activity_chat.ChatActivity;
import com.jalnelor.chatdemo.utils.LogWriteUtils;
import com.jalnelor.chatdemo.xmppUtil.ForChoosePeople;
import com.jalnelor.chatdemo.xmppUtil.XmppUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 选择和单个人
 */
public class ChooseSinglePeoActivity extends BaseActivity {
    /**
     * In mode 10 this starts as the uids of people already in the discussion or group.
     * ResultFinish then grows it into the full member list that is sent back.
     */
    private List<String> mIds = new ArrayList<String>();
    private TextView toptext, righttext, righttext2;
    private ListView listView;
    private EditText editText;
    private ChooseSinglePeoAdapter adapter;//适配器
    /**
     * userBeans is the displayed list, userBeanPeo the current selection and TopUserBeans the
     * header rows plus recent contacts. Recent contacts are the same objects as their rows further
     * down, so a flag set on one row shows on both.
     */
    private List<UserBean> userBeans, userBeanPeo, TopUserBeans;
    /**
     * Chooses the behaviour in setSamePeo and ResultFinish: 1 and 3 preselect and return a list, 7
     * builds a group, 9 opens a single chat, 10 adds members. Codes 9 and 10 also pick single
     * selection or locked rows.
     */
    private int requestcode = 0;
    /**
     * The select-all toggle state, and it also sets the right button's label. Unticking any row
     * resets it.
     */
    private boolean isall = false, isShowCB = false;
    /**
     * A marker userId for section header rows. Clicks ignore these rows, and the selection and
     * search results leave them out, because search drops every id that contains "type".
     */
    private static final String TYPE_100 = "type100";

    private UserBean userBean = null;
    private boolean isAdd = false;

    private AlertDialog.Builder dialog;

    private ArrayList<com.jalnelor.chatdemo.bean.UserBean> addDisGIMList;//新加入的成员，从讨论组或群组页面跳转时带来的。

    /**
     * initView must run first, because it assigns listView and reads requestcode. The adapter is
     * bound to the still-empty userBeans list, which getAllUser fills later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview_edittext);

        initView();

        userBeans = new ArrayList<UserBean>();

        adapter = new ChooseSinglePeoAdapter(this, userBeans);
        listView.setAdapter(adapter);
        getAllUser();
    }

    void initView() {
        toptext = (TextView) findViewById(R.id.textTitleName);
        righttext = (TextView) findViewById(R.id.textTitleRight);
        righttext2 = (TextView) findViewById(R.id.textTitleRight2);
        editText = (EditText) findViewById(R.id.et_search);

        listView = (ListView) findViewById(R.id.lv_listview);
        // Mode 9 or a "select" extra means single selection: the select-all button is hidden and
        // only the complete button is shown.
        requestcode = getIntent().getIntExtra("request", 0);
        if (requestcode == 9 || getIntent().hasExtra("select")) {
            righttext.setVisibility(View.GONE);
            righttext2.setVisibility(View.VISIBLE);
        }

        toptext.setText(getString(R.string.select_pepople));
        righttext2.setText(R.string.text_complete);
        righttext.setText(R.string.chooseall);

        righttext2.setOnClickListener(rightcomplete);
        righttext.setOnClickListener(rightchoose);

        editText.addTextChangedListener(textWatcher);

        listView.setOnItemClickListener(itemClickListener);

        // With the "add" extra, the complete button sends the selection to FriendAddActivity
        // instead of calling ResultFinish.
        if (getIntent().hasExtra("add")) {
            righttext2.setText(R.string.right);
            righttext.setText(R.string.chooseall);

            isAdd = true;
        } else {
            isAdd = false;
        }
    }
    //拿到所有用户列表
    public void getAllUser() {
        DialogUtil.getInstance().showProgressDialog(ChooseSinglePeoActivity.this);

        // The endpoint depends on the saved "isFriends" setting: "0" uses Info.AllUserForIM, and
        // any other value, including a missing one, uses Info.AllUserMsg.
        RequestGet(Cfg.loadStr(this, "isFriends", "").equals("0") ? Info.AllUserForIM : Info.AllUserMsg, null, new RequestListener() {
            @Override
            public void onSuccess(Object o) {
                DialogUtil.getInstance().dismissProgressDialog();

                // The users sit in the "obj" field of the response. They are appended before
                // setSamePeo runs, so the preselection can match them. On failure the list stays
                // empty and setSamePeo is not reached.
                String json = o.toString();
                JSONObject object = JSON.parseObject(json);
                List<UserBean> usersList = JSON.parseArray(object.getString("obj"), UserBean.class);
                userBeans.addAll(usersList);
                setSamePeo();
            }

            @Override
            public void onFailure(Object o) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    //通过intent拿到选中的人员userBeanPeo
    public void setSamePeo() {
        // Restores the earlier selection carried in the intent, then inserts the recent-contact
        // block. It must run only after userBeans is filled.
        userBeanPeo = (List<UserBean>) getIntent().getSerializableExtra("userBeanPeo");

        if (userBeanPeo == null)
            userBeanPeo = new ArrayList<UserBean>();

        //重分配刚进来时checkbox的情况
        if (requestcode == 1 && userBeanPeo.size() != 0) {
            // Mode 1 matches by userId against the passed beans and flags the row objects in this
            // list, not the passed copies.
            for (int i = 0; i < userBeans.size(); i++) {
                for (int j = 0; j < userBeanPeo.size(); j++) {
                    if (userBeans.get(i).getUserId().equals(userBeanPeo.get(j).getUserId())) {
                        userBeans.get(i).setSelectflag(true);
                        break;
                    }
                }
            }
        } else if (requestcode == 3 && !TextUtils.isEmpty(getIntent().getStringExtra("takers"))) {
            // Mode 3 gets userIds as a comma list. For example, takers "u1,u3" flags the rows
            // whose userId is u1 or u3, and userBeanPeo stays empty here.
            final String[] strs = getIntent().getStringExtra("takers").split(",");
            for (int i = 0; i < userBeans.size(); i++) {
                for (String str : strs) {
                    if (userBeans.get(i).getUserId().equals(str)) {
                        userBeans.get(i).setSelectflag(true);
                        break;
                    }
                }
            }
        } else if (getIntent() != null && requestcode == 10) {
            // Mode 10 hides search and reads the current members as JSON. Each match is recorded
            // in mIds and userBeanPeo, and setSelectOFF makes onItemClick ignore that row, so
            // existing members cannot be unticked.
            editText.setVisibility(View.GONE);
            String addDisGIMListStr = getIntent().getStringExtra("AddDiscuMember");
            addDisGIMList = (ArrayList<com.jalnelor.chatdemo.bean.UserBean>) JSON.parseArray(addDisGIMListStr, com.jalnelor.chatdemo.bean.UserBean.class);
            if (addDisGIMList != null && addDisGIMList.size() > 0) {
                for (com.jalnelor.chatdemo.bean.UserBean userBean : addDisGIMList) {
                    for (int i = userBeans.size() - 1; i >= 0; i--) {
                        if (userBeans.get(i).getUid().equals(userBean.getUid())) {
                            mIds.add(userBean.getUid());
                            userBeanPeo.add(userBeans.get(i));
                            userBeans.get(i).setSelectOFF(true);
                            break;
                        }
                    }
                }
            }
        }

        //把最近联系人放到列表顶部
        AddFerquentList();
        // The top block goes in at index 0 after all matching is done, so the preselection loops
        // above never see the header rows or the second copies.
        userBeans.addAll(0, TopUserBeans);
        adapter.UpdataAdapter(userBeans);
    }

    /**
     * Builds TopUserBeans from the local chat database. The query keeps the latest message of each
     * conversation owned by ChatConst.uid, leaves out type 999, and orders the result newest
     * first.
     */
    private void AddFerquentList() {
        //每个会话只取最新一条，按时间倒序
        WhereCondition condition = new WhereCondition.StringCondition("T.'time' = (select max(time) from \"CHAT_MESSAGE_BEAN\" where UserName = T.'UserName') and OwnerID='" + ChatConst.uid + "' and type<>999 order by time desc");
        List<ChatMessageBean> list = new ChatDbManager().getQueryBuilder().where(condition).build().list();

        List<String> list1 = new ArrayList<String>();
        // After ten names the size check stays false, so only the first ten company conversations
        // in time order are kept. A name counts only when it contains ChatConst.companyId.
        for (int i = 0; i < list.size(); i++) {
            //最多取10个
            if (list1.size() != 10) {
                //只取本公司的
                if (list.get(i).getUserName().contains(ChatConst.companyId)) {
                    list1.add(list.get(i).getUserName());
                }
            }
        }

        //通过userbeans取得top1，以保证选择人员时都是可用的人
        TopUserBeans = new ArrayList<UserBean>();
        // The "recent contacts" header row carries the TYPE_100 id, so clicks and selection skip
        // it.
        UserBean userBean = new UserBean();
        userBean.setUserName(getString(R.string.choose_people_recent_contacts));
        userBean.setUserId(TYPE_100);
        TopUserBeans.add(userBean);
        // A conversation name matches a user when it equals companyId plus that user's uid. Names
        // with no user in the downloaded list are dropped, and the list1 order keeps the newest
        // first.
        for (int i = 0; i < list1.size(); i++) {
            for (UserBean u : userBeans) {
                if (list1.get(i).equals(ChatConst.companyId + u.getUid())) {
                    TopUserBeans.add(u);
                }
            }
        }
        // If nothing matched, only the recent header is present, so it is removed. The list then
        // starts straight with the "frequent contacts" header.
        if (TopUserBeans.size() == 1) {
            TopUserBeans.remove(0);
        }

        // This second header is always appended, so it sits between the recent block and the full
        // list.
        UserBean userBean1 = new UserBean();
        userBean1.setUserName(getString(R.string.choose_people_frequent_contacts));
        userBean1.setUserId(TYPE_100);
        TopUserBeans.add(userBean1);
    }

    //搜索栏输入
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Filters the rows in memory on each edit. An empty query restores the full list and
        // re-applies the selection through resetData.
        @Override
        public void afterTextChanged(Editable s) {
            String txt = s.toString();

            if (userBeans != null && userBeans.size() > 0) {
                //刷新userBeans,防止其在搜索的返回之后值发生了改变
                if (txt.isEmpty()) {
                    resetData(userBeans);
                    adapter.UpdataAdapter(userBeans);
                } else {
                    List<UserBean> listuser = new ArrayList<UserBean>();
                    List<UserBean> tempuserBeans = new ArrayList<UserBean>();
                    // removeAll drops every entry that is also in TopUserBeans, including both
                    // copies of a recent contact, and addAll puts each back once. This way search
                    // shows no duplicates.
                    tempuserBeans.addAll(userBeans);
                    if (TopUserBeans != null) {
                        tempuserBeans.removeAll(TopUserBeans);
                        tempuserBeans.addAll(TopUserBeans);
                    }
                    for (int i = 0; i < tempuserBeans.size(); i++) {
                        // Header rows, and rows with an empty userId, never match.
                        if (!TextUtils.isEmpty(tempuserBeans.get(i).getUserId()) && !tempuserBeans.get(i).getUserId().contains("type")) {
                            // When checkname(txt) holds, the raw user name is tested for the
                            // lowercased text. Otherwise the getPinYin form of the name or of
                            // UserPriv is compared with the getPinYin form of the text.
                            if (checkname(txt)) {
                                if (tempuserBeans.get(i).getUserName().contains(txt.toLowerCase()))
                                    listuser.add(tempuserBeans.get(i));
                            } else {
                                if (getPinYin(tempuserBeans.get(i).getUserName()).contains(getPinYin(txt.toLowerCase())) ||
                                        getPinYin(tempuserBeans.get(i).getUserName()).contains(getPinYin(txt.toLowerCase())) ||
                                        getPinYin(tempuserBeans.get(i).getUserPriv()).contains(getPinYin(txt.toLowerCase()))
                                        ) {
                                    listuser.add(tempuserBeans.get(i));
                                }
                            }

                        }
                    }

                    adapter.UpdataAdapter(listuser);
                }
            }
        }
    };

    //单击事件
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // Toggles one row and keeps userBeanPeo in step with it. The row comes from the adapter,
        // so this works on both the full list and search results.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ChooseSinglePeoAdapter cadapter = (ChooseSinglePeoAdapter) parent.getAdapter();
            final UserBean userBean = (UserBean) cadapter.getItem(position);

            // Locked existing members and header rows cannot be chosen.
            if (userBean.isSelectOFF() || userBean.getUserId().equals(TYPE_100))
                return;

            // In single mode every flag shown and the whole selection are cleared first. The
            // toggle below then always turns the clicked row on, so tapping the chosen person
            // again keeps them chosen.
            if (requestcode == 9 || getIntent().hasExtra("select")) {
                for (UserBean mUserBean : cadapter.getListUserBeans()) {
                    mUserBean.setSelectflag(false);
                }

                userBeanPeo.clear();
            }

            userBean.setSelectflag(!userBean.getSelectflag());
            if (userBean.getSelectflag()) {
                userBeanPeo.add(userBean);
            } else {
                // remove takes out the first matching entry. Unticking anyone also turns the
                // select-all button back to its select label.
                userBeanPeo.remove(userBean);
                if (isall) {
                    isall = false;
                    righttext.setText(R.string.chooseall);
                }
            }
            adapter.notifyDataSetChanged();
        }
    };

    //右上角选择全部
    View.OnClickListener rightchoose = new View.OnClickListener() {
        // The selection is cleared first. Selecting all then rebuilds it from userBeans, while
        // cancelling leaves it empty and clears every flag.
        @Override
        public void onClick(View v) {
            userBeanPeo.clear();
            if (isall) {
                for (UserBean userBean : userBeans) {
                    userBean.setSelectflag(false);
                }
                isall = false;
                righttext.setText(R.string.chooseall);
            } else {
                // The flag is set on header rows too, which is harmless because every consumer
                // filters TYPE_100 out.
                for (UserBean userBean : userBeans) {
                    userBean.setSelectflag(true);
                    // Section headings are no people, and a recent contact is listed twice.
                    if (!userBean.getUserId().equals(TYPE_100) && !userBeanPeo.contains(userBean)) {
                        userBeanPeo.add(userBean);
                    }
                }
                isall = true;
                righttext.setText(R.string.text_cancel);
            }
            adapter.notifyDataSetChanged();
        }
    };

    //右上角完成按钮
    View.OnClickListener rightcomplete = new View.OnClickListener() {
        // With isAdd set, the current selection is passed as "uids". Otherwise the selection is
        // rebuilt from the row flags before ResultFinish.
        @Override
        public void onClick(View v) {
            if (isAdd) {
                if (userBeanPeo == null || userBeanPeo.size() == 0) {
                    Toast.makeText(ChooseSinglePeoActivity.this, "请先选择人员", Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = new Intent(ChooseSinglePeoActivity.this, FriendAddActivity.class);
                    intent.putExtra("uids", (Serializable) userBeanPeo);
                    startActivity(intent);
                }
            } else {
                // The selection is rebuilt from the flags rather than trusted. Mode 3
                // preselection, for instance, sets flags without filling userBeanPeo.
                if (userBeanPeo != null && userBeanPeo.size() > 0) {
                    userBeanPeo.clear();
                }
                if (userBeanPeo == null) {
                    userBeanPeo = new ArrayList<UserBean>();
                }
                // This uses the same dedupe as search, so each recent contact ends up in the
                // result once.
                List<UserBean> tempuserBeans = new ArrayList<UserBean>();
                tempuserBeans.addAll(userBeans);
                if (TopUserBeans != null && TopUserBeans.size() > 0) {
                    tempuserBeans.removeAll(TopUserBeans);
                    tempuserBeans.addAll(TopUserBeans);
                }
                for (int i = 0; i < tempuserBeans.size(); i++) {
                    if (tempuserBeans.get(i).getSelectflag()) {
                        if (!tempuserBeans.get(i).getUserId().equals(TYPE_100))
                            userBeanPeo.add(tempuserBeans.get(i));
                    }
                }


                ResultFinish();
            }
        }
    };

    /**
     * Posts the text as "search" to Info.SearchUserMsg. It reads the "obj" array, re-applies the
     * current selection to the returned beans and shows them.
     */
    private void getJson(String txt) {
        RequestParams rp = new RequestParams();
        rp.put("search", txt);
        String url = Info.SearchUserMsg;

        RequestPost_Host(url, rp, new RequestDate(new RequestListener() {
            @Override
            public void onSuccess(Object o) {
                String json = o.toString();

                JSONObject jsonObject = JSON.parseObject(json);
                JSONArray jsonArray = jsonObject.getJSONArray("obj");

                List<UserBean> listmessage = JSON.parseArray(jsonArray.toString(), UserBean.class);
                resetData(listmessage);
                adapter.UpdataAdapter(listmessage);
            }

            @Override
            public void onFailure(Object o) {
            }
        }));
    }

    //刷新缓存的userBeans,防止其在搜索的返回和接口的延迟的返回时值发生了改变
    public void resetData(List<UserBean> listUserBeans) {
        // Copies the selection onto the beans of another list by userId, ignoring case. The first
        // round clears every unmatched row, and later rounds only add ticks. For example, with
        // selection [A,B] over [A,B,C], round 0 gives A on and B, C off, and round 1 turns B on.
        // If the selection is empty, nothing is changed.
        for (int z = 0; z < userBeanPeo.size(); z++) {
            for (int i = 0; i < listUserBeans.size(); i++) {
                // 去"搜索"中有没有
                if (listUserBeans.get(i).getUserId().equalsIgnoreCase(userBeanPeo.get(z).getUserId()) && userBeanPeo.get(z).getSelectflag()) {
                    listUserBeans.get(i).setSelectflag(true);
                } else if (z == 0) {
                    // 只在第一轮清除，后面几轮不覆盖前面已选中的人
                    listUserBeans.get(i).setSelectflag(false);
                }

            }
        }
    }

    //选择完毕，按requestcode返回结果或进入聊天
    public void ResultFinish() {
        // Codes other than 1 and 3 act on the selection. Any code not handled below, without a
        // "select" extra, neither sets a result nor finishes.
        if (requestcode != 1 && requestcode != 3) {
            if (requestcode == 7) {
                //进行建群或转发
                boolean isChat = getIntent().hasExtra("isChat");
                // The group name starts with the user's saved name, and the member list starts
                // with the own id. Both use "、" as the separator, with the last one cut off later.
                String yuname = Cfg.loadStr(getApplicationContext(), "name", "");
                if (!TextUtils.isEmpty(yuname))
                    yuname += "、";
                String groupName = yuname;
                String memberids = ChatConst.uid + "、";

                if (userBeanPeo.size() == 0) {
                    Toast.makeText(ChooseSinglePeoActivity.this,
                            R.string.chooseFriend, Toast.LENGTH_SHORT).show();
                    return;
                } else if (isChat && userBeanPeo.size() == 1) {
                    Intent it = new Intent();
                    it.putExtra("jid", ChatConst.companyId + userBeanPeo.get(0).getUid());
                    it.putExtra("name", userBeanPeo.get(0).getName());
                    setResult(0, it);
                    AppManager.getAppManager().finishActivity();
                    return;
                }

                // People whose companyId plus uid equals ChatConst.uid are skipped. Names are
                // taken only from indexes 0 to 4, but every other person is added to memberids.
                for (int i = 0; i < userBeanPeo.size(); i++) {
                    if (!(ChatConst.companyId + userBeanPeo.get(i).getUid()).equals(ChatConst.uid)) {
                        if (i < 5) {
                            groupName += userBeanPeo.get(i).getName() + "、";
                        }
                        memberids += ChatConst.companyId + userBeanPeo.get(i).getUid() + "、";
                    }
                }

                // If nothing was added beyond the own id, only the user chose themselves. Example:
                // with ChatConst.uid "c15" and only uid 5 chosen in company "c1", memberids stays
                // "c15、".
                if (memberids.equals(ChatConst.uid + "、")) {
                    Toast.makeText(ChooseSinglePeoActivity.this,
                            R.string.chooseMine, Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // This trims the trailing separator. With name "Li" and chosen Wang and Zhao,
                    // the group name is "Li、Wang、Zhao", and more than five people chosen adds
                    // "...".
                    groupName = groupName.substring(0, groupName.length() - 1);
                    if (userBeanPeo.size() > 5) {
                        groupName += "...";
                    }
                    memberids = memberids.substring(0, memberids.length() - 1);



                    // The callback gets the new room's jid, name and roomName. Inside a chat they
                    // are returned to the caller; otherwise the group chat opens with chatflag 2.
                    new ForChoosePeople(groupName, memberids, this, new ForChoosePeople.MyIsOkCallBack() {
                        @Override
                        public void isOK(String jid, String groupName, String roomName) {
                            if (isChat) {
                                Intent it = new Intent();//从转发界面跳转过来
                                it.putExtra("jid", jid);
                                it.putExtra("name", groupName);
                                setResult(0, it);
                                AppManager.getAppManager().finishActivity();
                            } else {
                                //跳转到群聊页面
                                Intent intent = new Intent(ChooseSinglePeoActivity.this, ChatActivity.class);
                                intent.putExtra("userName", jid);
                                intent.putExtra("useRealName", groupName);
                                intent.putExtra("roomName", roomName);
                                intent.putExtra("chatflag", 2);
                                intent.putExtra("isGroupEnable", true);
                                startActivity(intent);
                                LogWriteUtils.saveContent2File("create chatGroup step:8 go2ChatActivity");
                                AppManager.getAppManager().finishActivity();
                            }
                        }
                    }).start();
                }
            } else if (requestcode == 9) {
                // Single chat uses the first chosen person, with jid built as companyId plus uid.
                if (userBeanPeo.size() == 0) {
                    ShowToast(getString(R.string.chooseFriend));
                    return;
                } else {
                    //先确保对方账号已注册，再进入单聊
                    final UserBean selectedUser = userBeanPeo.get(0);
                    String jid = ChatConst.companyId + selectedUser.getUid();

                    // The chat opens only inside the callback. It uses chatflag 1 and the user
                    // name as the display name, then this screen closes.
                    XmppUtil.registerThen(this, jid, "123456", new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
                            intent.putExtra("userName", ChatConst.companyId + selectedUser.getUid());

                            intent.putExtra("useRealName", selectedUser.getUserName());
                            intent.putExtra("chatflag", 1);
                            startActivity(intent);
                            AppManager.getAppManager().finishActivity(ChooseSinglePeoActivity.this);
                        }
                    });
                }
            } else if (requestcode == 10) {
                //mIds为已有成员，把新选的成员加进去
                List<String> list = new ArrayList<String>();
                // Example: mIds [u1,u2] and a selection of [u2,u3] give list [u3], so mIds becomes
                // [u1,u2,u3].
                for (int i = 0; i < userBeanPeo.size(); i++) {
                    list.add(userBeanPeo.get(i).getUid());
                }

                list.removeAll(mIds);//已有成员移除
                mIds.addAll(list);//所有成员

                // Nothing is returned when no member list came in, or when there are no ids at
                // all.
                if (addDisGIMList == null || mIds == null || mIds.size() <= 0)
                    return;

                Intent intent = new Intent();
                //这里储存了uid
                intent.putExtra("addDiscuMember", JSON.toJSONString(mIds));
                setResult(RESULT_OK, intent);

                AppManager.getAppManager().finishActivity(this);

            } else if (getIntent().hasExtra("select")) {
                // Returns the first chosen person as JSON. If there is none, it returns a bean
                // with empty name, userName and userId, so the caller always gets a "userBean"
                // extra.
                Intent intent = new Intent();
                if (userBeanPeo.size() != 0) {
                    UserBean currentUserBean = userBeanPeo.get(0);
                    intent.putExtra("userBean", JSON.toJSONString(currentUserBean));
                } else {
                    UserBean currentUserBean = new UserBean();
                    currentUserBean.setName("");
                    currentUserBean.setUserName("");
                    currentUserBean.setUserId("");
                    intent.putExtra("userBean", JSON.toJSONString(currentUserBean));
                }
                setResult(RESULT_OK, intent);
                AppManager.getAppManager().finishActivity(ChooseSinglePeoActivity.this);
            }

        } else {
            // Modes 1 and 3 return the whole selection as a JSON array under "user".
            Intent intent = new Intent();
            intent.putExtra("user", JSON.toJSONString(userBeanPeo));
            setResult(RESULT_OK, intent);
            AppManager.getAppManager().finishActivity(ChooseSinglePeoActivity.this);
        }
    }
}
