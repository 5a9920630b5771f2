/*
 * Shows the user's friend list fetched from the server, supports live search, multi or single
 * selection and select-all, and on confirmation can start a group chat. Selection state lives in
 * two places: each UserBean's selectflag and the userBeanPeo list. The row-tap and select-all
 * handlers keep these two in step, and resetData rebuilds the flags from userBeanPeo after a
 * search is cleared. The complete button rebuilds userBeanPeo from the flags and calls
 * ResultFinish. For request code 7, ResultFinish either returns a single contact or builds a group
 * name and jid list and passes them to ForChoosePeople, whose callback returns the room or opens
 * ChatActivity.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.ChoosePeoAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.ui.activity_chat.ChatActivity;
import com.jalnelor.chatdemo.xmppUtil.ForChoosePeople;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人
 */
public class ChooseFriendActivity extends BaseActivity {
    private TextView toptext;
    private ListView listView;
    private EditText editText;
    private ChoosePeoAdapter adapter;
    private TextView righttext, righttext2;
    /**
     * userBeans is the full list from the server; userBeanPeo holds the currently chosen beans.
     */
    private List<UserBean> userBeans, userBeanPeo;
    private List<String> mIds = new ArrayList<>();
    /**
     * Read from the "request" extra; 9 forces single selection on row taps and 7 triggers the
     * chat-creation path in ResultFinish.
     */
    private int requestcode = 0;
    private LinearLayout ll_choose_friend_nodata;
    private boolean isall = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_friend);
        // initView runs before the lists are created, but the handlers it registers check
        // userBeans for null or size before using it.
        initView();
        userBeans = new ArrayList<>();
        userBeanPeo = new ArrayList<>();
        // userBeans is replaced only when the server returns a non-empty array, and the adapter is
        // created at the same time, so whenever userBeans is non-empty the adapter exists.
        getFriendList();
    }

    void initView() {
        toptext = (TextView) findViewById(R.id.textTitleName);
        righttext = (TextView) findViewById(R.id.textTitleRight);
        righttext2 = (TextView) findViewById(R.id.textTitleRight2);
        editText = (EditText) findViewById(R.id.et_search);
        listView = (ListView) findViewById(R.id.lv_listview);
        ll_choose_friend_nodata = (LinearLayout) findViewById(R.id.ll_choose_friend_nodata);

        requestcode = getIntent().getIntExtra("request", 0);
        toptext.setText(getString(R.string.select_pepople));
        righttext2.setText(R.string.right);
        righttext.setText(R.string.chooseall);

        righttext2.setOnClickListener(rightcomplete);

        righttext.setOnClickListener(rightchoose);

        editText.addTextChangedListener(textWatcher);
        listView.setOnItemClickListener(itemClickListener);
    }

    View.OnClickListener rightchoose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both branches rebuild userBeanPeo from scratch: cancelling leaves it empty, while
            // choosing all fills it with the whole list.
            if (userBeans != null && userBeans.size() > 0) {
                userBeanPeo.clear();
                if (isall) {
                    for (UserBean item : userBeans)
                        item.setSelectflag(false);
                    isall = false;
                    righttext.setText(R.string.chooseall);
                } else {
                    for (UserBean item : userBeans)
                        item.setSelectflag(true);

                    isall = true;
                    righttext.setText(R.string.text_cancel);
                    userBeanPeo.addAll(userBeans);
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ChoosePeoAdapter adapter1 = (ChoosePeoAdapter) parent.getAdapter();
            UserBean bean = (UserBean) adapter1.getItem(position);
            // Rows marked as select-off and the placeholder with userId "type100" ignore taps.
            if (!bean.isSelectOFF() && !bean.getUserId().equals("type100")) {
                // Single-select mode clears every flag in the adapter's current list and empties
                // the selection first, so the toggle below always ends in the selected state and
                // tapping the chosen row again keeps it chosen.
                if (requestcode == 9 || getIntent().hasExtra("select")) {
                    List<UserBean> userBeans2 = adapter1.getListUserBeans();
                    for (UserBean item : userBeans2) {
                        item.setSelectflag(false);
                    }
                    userBeanPeo.clear();
                }
                bean.setSelectflag(!bean.getSelectflag());
                if (bean.getSelectflag()) {
                    userBeanPeo.add(bean);
                } else {
                    userBeanPeo.remove(bean);
                    // Deselecting any row means not all are selected any more, so the select-all
                    // label is restored.
                    if (isall) {
                        isall = false;
                        righttext.setText(R.string.chooseall);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };
    TextWatcher textWatcher = new TextWatcher() {     //实时搜索监听
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();
            // Does nothing until friends have loaded, which also guarantees the adapter exists.
            if (userBeans != null && userBeans.size() > 0) {
                // 如果输入框为空，则显示全部选项
                if (content.isEmpty()) {
                    // Before showing the full list again, the flags are restored from userBeanPeo
                    // so choices made while filtering are shown.
                    resetData(userBeans);
                    adapter.UpdataAdapter(userBeans);
                } else {
                    List<UserBean> mSearchList = new ArrayList<>();
                    List<UserBean> newList = new ArrayList<>();
                    newList.addAll(userBeans);
                    for (int j = 0; j < newList.size(); j++) {
                        // Entries whose userId is empty or contains "type" are never search hits.
                        if (!TextUtils.isEmpty(newList.get(j).getUserId()) && !newList.get(j).getUserId().contains("type")) {
                            // When checkname(content) is true, the lowercased input is matched as
                            // a plain substring of the department name or name; otherwise the
                            // getPinYin forms of department name, name and user priv are compared
                            // with the getPinYin form of the input.
                            if (checkname(content)) {
                                if (newList.get(j).getDeptName().contains(content.toLowerCase()) || newList.get(j).getName().contains(content.toLowerCase())) {
                                    mSearchList.add(newList.get(j));
                                }
                            } else {
                                if (getPinYin(newList.get(j).getDeptName()).contains(getPinYin(content.toLowerCase())) ||
                                        getPinYin(newList.get(j).getName()).contains(getPinYin(content.toLowerCase()))
                                        || getPinYin(newList.get(j).getUserPriv()).contains(getPinYin(content.toLowerCase()))) {
                                    mSearchList.add(newList.get(j));
                                }
                            }
                        }
                    }
                    adapter.UpdataAdapter(mSearchList);
                }
            }
        }
    };

    /**
     * 获取通讯录好友
     */
    private void getFriendList() {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        RequestGet("/imfriends/getfriendsList", params, new RequestListener() {
            @Override
            public void onSuccess(Object o) {
                JSONObject data = JSON.parseObject(o.toString());
                JSONArray jsonArray = data.getJSONArray("obj");
                // An empty or missing "obj" array shows the no-data layout and leaves the adapter
                // unset.
                if (jsonArray != null && jsonArray.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    ll_choose_friend_nodata.setVisibility(View.GONE);
                    userBeans = JSON.parseArray(jsonArray.toString(), UserBean.class);
                    adapter = new ChoosePeoAdapter(ChooseFriendActivity.this, userBeans);
                    listView.setAdapter(adapter);
                } else {
                    listView.setVisibility(View.GONE);
                    ll_choose_friend_nodata.setVisibility(View.VISIBLE);
                }

                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object o) {
                listView.setVisibility(View.GONE);
                ll_choose_friend_nodata.setVisibility(View.VISIBLE);
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /***
     * 重置list的check选择
     */
    public void resetData(List<UserBean> userBeans) {
        // A bean ends up selected only if userBeanPeo holds a bean with the same userId, ignoring
        // case, whose flag is still set. For example, with userBeanPeo holding a bean "U7" with
        // its flag set, the entry "u7" becomes selected and every other entry becomes unselected.
        for (int j = 0; j < userBeans.size(); j++) {
            // 只要在已选列表中有对应的已选项即保持选中
            boolean selected = false;
            for (int i = 0; i < userBeanPeo.size(); i++) {
                if (userBeans.get(j).getUserId().equalsIgnoreCase(userBeanPeo.get(i).getUserId())
                        && userBeanPeo.get(i).getSelectflag()) {
                    selected = true;
                    break;
                }
            }
            userBeans.get(j).setSelectflag(selected);
        }
    }

    View.OnClickListener rightcomplete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The chosen list is rebuilt from the flags on the full userBeans list, not from the
            // filtered view, and the "type100" placeholder is excluded.
            if (userBeanPeo != null && userBeanPeo.size() > 0)
                userBeanPeo.clear();
            if (userBeanPeo == null) {
                userBeanPeo = new ArrayList<>();
            }
            List<UserBean> userBeans1 = new ArrayList<>();
            userBeans1.addAll(userBeans);
            for (int i = 0; i < userBeans1.size(); i++) {
                if (userBeans1.get(i).getSelectflag() && !userBeans1.get(i).getUserId().equals("type100")) {
                    userBeanPeo.add(userBeans1.get(i));
                }
            }
            ResultFinish();
        }
    };

    /**
     * Only request code 7 is handled. selectName starts as the stored "name" followed by "、", and
     * selectId starts as the user's own uid followed by "、".
     */
    public void ResultFinish() {
        if (requestcode == 7) {//新建群聊
            boolean finalIsChat = getIntent().hasExtra("isChat");
            String selectName = Cfg.loadStr(getApplicationContext(), "name", "");
            if (!TextUtils.isEmpty(selectName))
                selectName += "、";
            String selectId = ChatConst.uid + "、";
            if (userBeanPeo.size() == 0) {
                Toast.makeText(this, R.string.chooseFriend, Toast.LENGTH_SHORT).show();
            } else if (finalIsChat && userBeanPeo.size() == 1) {//单人回显
                Intent intent = new Intent();
                intent.putExtra("jid", ChatConst.companyId + userBeanPeo.get(0).getUid());
                intent.putExtra("name", userBeanPeo.get(0).getName());
                setResult(0, intent);
                AppManager.getAppManager().finishActivity();
            } else {
                for (int i = 0; i < userBeanPeo.size(); i++) {
                    // The user's own jid is skipped. Only entries at positions 0 to 4 add their
                    // name to the display name, but every other entry adds its jid.
                    if (!(ChatConst.companyId+userBeanPeo.get(i).getUid()).equals(ChatConst.uid)) {
                        if (i < 5) {//默认显示5个
                            selectName += userBeanPeo.get(i).getName() + "、";
                        }
                        selectId += ChatConst.companyId + userBeanPeo.get(i).getUid() + "、";
                    }
                }
                // If selectId still holds only the user's own uid, no one else was chosen and a
                // toast is shown instead. For example, with uid "c1u0", companyId "c1" and chosen
                // uids "7" and "8", selectId becomes "c1u0、c17、c18、".
                if (!selectId.equals(ChatConst.uid + "、")) {
                    int last = selectName.length();
                    // Drops the trailing "、" from the name. When more than five contacts were
                    // chosen, "..." is appended to show that the name is truncated.
                    selectName = selectName.substring(0, last - 1);
                    if (userBeanPeo.size() > 5)
                        selectName = selectName + "...";
                    // Removing the last separator gives the jid list, for example "c1u0、c17、c18".
                    String jids = selectId.substring(0, selectId.length() - 1);
                    //开启群聊
                    ForChoosePeople forChoosePeople = new ForChoosePeople(selectName, jids, ChooseFriendActivity.this, new ForChoosePeople.MyIsOkCallBack() {
                        @Override
                        public void isOK(String id, String name, String roomName) {
                            // With "isChat", the new room's id and name are returned to the
                            // caller; otherwise a group ChatActivity is opened for the room and
                            // this screen is closed.
                            if (finalIsChat) {
                                Intent intent = new Intent();
                                intent.putExtra("jid", id);
                                intent.putExtra("name", name);
                                setResult(0, intent);
                                AppManager.getAppManager().finishActivity();
                            } else {
                                Intent intent = new Intent(ChooseFriendActivity.this, ChatActivity.class);
                                intent.putExtra("userName", id);
                                intent.putExtra("useRealName", name);
                                intent.putExtra("roomName", roomName);
                                intent.putExtra("chatflag", 2);
                                intent.putExtra("isGroupEnable", true);
                                startActivity(intent);
                                AppManager.getAppManager().finishActivity();
                            }
                        }
                    });
                    forChoosePeople.start();
                } else {
                    Toast.makeText(this, R.string.chooseMine, Toast.LENGTH_SHORT).show();
                }

            }
        }
    }
}
