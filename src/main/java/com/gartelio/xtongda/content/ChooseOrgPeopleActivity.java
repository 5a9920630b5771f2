/*
 * Lists one department's members and sub-departments so the user can pick people, and shows the
 * picked people in a strip of tiles above a confirm button. Every onResume builds a new presenter,
 * which loads the rows and the current selection and calls back into showList, selectUser,
 * showBottomList and errorData. The selection is kept in the SelectDataImpl singleton's map, keyed
 * so that user ids are looked up in it, and rows whose id is in the map are ticked. The request
 * code from the intent picks the ending: 7 makes confirm build a group chat, 9 makes a row tap
 * open a one-to-one chat, and otherwise confirm returns the selection as JSON.
 */
package com.gartelio.xtongda.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.ChooseSeleGridAdapter;
import com.gartelio.xtongda.adapter.OrganizeChooseAdapter;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.persenter.ChooseOrgPeoPersenter.ChooseOrgPeoplePersenter;
import com.gartelio.xtongda.persenter.ChooseOrgPeoPersenter.SelectDataImpl;
import com.gartelio.xtongda.persenter.ChoosePeoplePersenter.IChoosePeopleView;
import com.gartelio.xtongda.persenter.ChoosePeoplePersenter.IPeoDataEvent;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DisplayUtil;
import com.gartelio.xtongda.widget.view.MyGridView;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.ui.activity_chat.ChatActivity;
import com.jalnelor.chatdemo.xmppUtil.ForChoosePeople;
import com.jalnelor.chatdemo.xmppUtil.XmppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 按部门选择人员
 */
public class ChooseOrgPeopleActivity extends BaseActivity implements IChoosePeopleView, IPeoDataEvent {
    /**
     * Rows shown in the list; the adapter keeps this same list object, so it is always cleared and
     * refilled in place, never reassigned.
     */
    private List<UserBean> userList;
    private OrganizeChooseAdapter adapter;
    private ListView listView;
    private TextView toptext,clearAllText,selectAllText;
    ChooseOrgPeoplePersenter mPersenter;
    RelativeLayout re1;
    MyGridView hgrid;
    LinearLayout hsv1;
    TextView selectSure;
    /**
     * People shown as tiles in the strip; it is the list the grid adapter was built with, so it is
     * likewise only refilled in place.
     */
    private List<UserBean> selectList;
    ChooseSeleGridAdapter mSelectAdatper;
    private EditText editText;
    private LinearLayout ll_nodata;
    /**
     * Copied from the "request" extra, 0 when absent; 7 and 9 switch the confirm and row-tap
     * behaviour, and it is passed on to child screens.
     */
    private int requestcode = 0;
    SelectDataImpl mSelectDataImpl;
    /**
     * Department whose members are listed; reused for the reload when the search box empties and
     * for select-all.
     */
    String deptId = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_peo);
        initView();
    }

    private void initView() {
        userList = new ArrayList<>();
        selectList = new ArrayList<UserBean>();
        // The selection map lives in this singleton, not in this screen, so it outlives this
        // activity.
        mSelectDataImpl = SelectDataImpl.getSelectIntence();
        deptId = getIntent().getStringExtra("deptId");
        toptext = (TextView) this.findViewById(R.id.textTitleName);
        re1 = (RelativeLayout) this.findViewById(R.id.re1);
        re1.setVisibility(View.GONE);
        clearAllText = (TextView) this.findViewById(R.id.textTitleRight);
        selectAllText = (TextView)findViewById(R.id.textTitleRight2);
        editText = (EditText) this.findViewById(R.id.et_search);
        listView = (ListView) this.findViewById(R.id.lv_listview);
        hgrid = (MyGridView) this.findViewById(R.id.hgrid);
        hsv1 = (LinearLayout) this.findViewById(R.id.hsv1);
        selectSure = (TextView)findViewById(R.id.selectSure);
        // The strip stays hidden until showBottomList finds at least one selected person.
        hsv1.setVisibility(View.GONE);
        mSelectAdatper = new ChooseSeleGridAdapter(this, selectList);
        hgrid.setAdapter(mSelectAdatper);
        ll_nodata = (LinearLayout) this.findViewById(R.id.ll_nodata);

        requestcode = getIntent().getIntExtra("request", 0);
        toptext.setText(getString(R.string.select_pepople));
        selectAllText.setText(R.string.chooseall);
        clearAllText.setText(getString(R.string.clearnull));
        // selectList was created empty just above, so the clear button always starts hidden;
        // showBottomList shows it again once something is selected.
        if (selectList != null && selectList.size() == 0) {
            clearAllText.setVisibility(View.GONE);
        } else {
            clearAllText.setVisibility(View.VISIBLE);
        }
        clearAllText.setOnClickListener(rightchoose);
        selectSure.setOnClickListener(rightcomplete);
        selectAllText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // mPersenter is assigned only in onResume, so these listeners rely on the screen
                // having resumed before any tap.
                mPersenter.DataComplete(deptId);
            }
        });

        //搜索框清空时重新加载全部人员
        editText.addTextChangedListener(textWatcher);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Only the search key runs a search; results come back through selectUser and
                // replace the rows.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//点击搜索按钮
                    CloseKeyBoard();
                    mPersenter.selectUser(textView.getText().toString());
                    return true;
                }
                return false;
            }
        });
        listView.setOnItemClickListener(itemClickListener);
        hgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping a tile removes that person from the selection by user id, then both
                // adapters redraw so the list tick and the strip agree.
                UserBean userBean = (UserBean) parent.getAdapter().getItem(position);
                mPersenter.deleteBottomList(userBean.getUserId());
                //刷新列表中的勾选状态
                adapter.notifyDataSetChanged();
                mSelectAdatper.notifyDataSetChanged();
            }
        });


        re1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = null;
                //所有数据
                intent = new Intent(ChooseOrgPeopleActivity.this, ChoosePeoOrgAcitivty.class);
                // Opens the organisation picker for all data, passing an empty deptId and the same
                // request code.
                intent.putExtra("request", requestcode);
                intent.putExtra("deptId", "");
                startActivity(intent);
            }
        });
    }

    private void DataComplete() {
        new RequestParams().put("deptId",deptId);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new presenter on every resume means returning from another screen reloads the rows and
        // the strip from the shared selection.
        mPersenter = new ChooseOrgPeoplePersenter(this, this);
        mPersenter.selectOrg();
        mPersenter.getAllList(deptId);
        mPersenter.showBottomList();
    }

    /**
     * Ticks each row whose user id matches a selected entry, checking every selected entry against
     * every row; for example selected ids A and C over rows A, B, C tick A and C and leave B as it
     * was. It only ever sets flags to true and never clears one.
     */
    private void dealUserList() {
        Map<String, UserBean> mapData = mSelectDataImpl.getMapData();
        if (mapData != null && mapData.size() > 0) {
            Set<Map.Entry<String, UserBean>> entrySet = mapData.entrySet();
            if (entrySet != null && entrySet.size() > 0) {
                for (Map.Entry<String, UserBean> entry : entrySet) {
                    for (int i = 0; i < userList.size(); i++) {
                        if (entry.getValue().getUserId().equals(userList.get(i).getUserId())) {
                            userList.get(i).setSelectflag(true);
                        }
                    }
                }
            }

        }
    }

    @Override
    public void removeSelectBottomBean(String id) {
    }

    @Override
    public void showList(List<UserBean> userlist) {
        // Refilled in place because the adapter holds this list; swapping the field for a new list
        // would leave the adapter showing the old one.
        userList.clear();
        userList.addAll(userlist);
        dealUserList();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            // The adapter is built once; request code 9 gets the "show" mode, and later loads only
            // notify it.
            if (requestcode == 9) {
                adapter = new OrganizeChooseAdapter(this, userList, "show");
            } else {
                adapter = new OrganizeChooseAdapter(this, userList);
            }
            adapter.setIpeoDataEvent(this);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void showBottomList(List<UserBean> userList) {
        selectList.clear();
        selectList.addAll(userList);
        // Re-ticks rows by looking their user id up in the shared map, so rows stay ticked after
        // the presenter changes the selection.
        for(int i=0;i < this.userList.size();i++){
            if (mSelectDataImpl.getMapData().containsKey(this.userList.get(i).getUserId())) {
                this.userList.get(i).setSelectflag(true);
            }
        }
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
        // The strip and the clear button appear only when at least one person is selected.
        if(selectList != null && selectList.size() > 0){
            hsv1.setVisibility(View.VISIBLE);
            changeGridView();
            clearAllText.setVisibility(View.VISIBLE);
        }else{
            clearAllText.setVisibility(View.GONE);
            hsv1.setVisibility(View.GONE);
        }
    }

    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Only an emptied box reloads the whole department; typing text does nothing until the
            // search key is pressed.
            if (TextUtils.isEmpty(editText.getText().toString())) {
                mPersenter.getAllList(deptId);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // A row of type "dep" opens this same screen for that department and finishes the
            // current one, so back does not return to the parent level.
            if (userList.get(position).getType() != null) {
                if (userList.get(position).getType().equals("dep")) {
                    Intent intent = new Intent(ChooseOrgPeopleActivity.this, ChooseOrgPeopleActivity.class);
                    intent.putExtra("deptId", userList.get(position).getDeptId());
                    intent.putExtra("title", userList.get(position).getDeptName());
                    intent.putExtra("request", requestcode);
                    startActivity(intent);
                    finish();
                } else {
                    // Other rows, including ones with a null type, only flip their tick flag here;
                    // this does not touch the shared selection map.
                    if (userList.get(position).isSelectflag()) {
                        userList.get(position).setSelectflag(false);
                    } else {
                        userList.get(position).setSelectflag(true);
                    }
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (userList.get(position).isSelectflag()) {
                    userList.get(position).setSelectflag(false);
                } else {
                    userList.get(position).setSelectflag(true);
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void selectUser(List<UserBean> userList) {
        // Search results replace the rows without dealUserList, so their ticks come only from the
        // beans as returned.
        this.userList.clear();
        this.userList.addAll(userList);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            // Built without the "show" mode even when the request code is 9.
            adapter = new OrganizeChooseAdapter(this, this.userList);
            adapter.setIpeoDataEvent(this);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void errorData(String RequestString) {
        // The string "0" shows the no-data view and hides the list; any other value shows the
        // list.
        if (RequestString.equals("0")) {
            ll_nodata.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            ll_nodata.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void changeGridView() {

        // The grid gets a fixed total width; at a screen density of 2.0 the item is about 120 px
        // and the gap about 2 px, so 3 selected people give (120 + 2) * 3 = 366 px.
        int itemWidth = DisplayUtil.dip2px(this, 60);//item宽度
        int itemPadding = DisplayUtil.dip2px(this, 1);//间距
        int allWidth = (itemWidth + itemPadding) * selectList.size();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth,
                LinearLayout.LayoutParams.MATCH_PARENT);
        hgrid.setLayoutParams(params);
        hgrid.setColumnWidth(itemWidth);
        hgrid.setHorizontalSpacing(itemPadding);
        // With no stretching each column keeps itemWidth, so all tiles lie side by side within
        // allWidth.
        hgrid.setStretchMode(GridView.NO_STRETCH);
    }

    /**
     * Clears the rows and the selection, empties both the shared map and the presenter's map, then
     * returns RESULT_OK with the now-empty list as JSON and closes.
     */
    View.OnClickListener rightchoose = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (userList != null && userList.size() > 0) {
                userList.clear();
            }
            if (selectList != null && selectList.size() > 0) {
                selectList.clear();
                SelectDataImpl.getSelectIntence().removeMap();
                mPersenter.clearMap();
            }
            hsv1.setVisibility(View.GONE);
            Intent intent = getIntent();
            intent.putExtra("user", JSON.toJSONString(selectList));
            setResult(Activity.RESULT_OK, intent);
            AppManager.getAppManager().finishActivity(ChooseOrgPeopleActivity.this);
        }
    };
    View.OnClickListener rightcomplete = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Request code 7 makes a group chat: the room name starts with the saved own name and
            // the member list starts with the own uid, each followed by the separator.
            if (requestcode == 7) {
                final boolean finalIsChat = getIntent().hasExtra("isChat");
                String strName = Cfg.loadStr(getApplicationContext(), "name", "");
                if (!TextUtils.isEmpty(strName))
                    strName += "、";
                String userJidStr = ChatConst.uid + "、";
                if (selectList.size() == 0) {
                    Toast.makeText(ChooseOrgPeopleActivity.this, R.string.chooseFriend, Toast.LENGTH_SHORT).show();
                    return;
                } else if (finalIsChat && selectList.size() == 1) {
                    Intent in = new Intent();
                    in.putExtra("jid", ChatConst.companyId + selectList.get(0).getUid());
                    in.putExtra("name", selectList.get(0).getUserName());
                    setResult(RESULT_CANCELED, in);
                    AppManager.getAppManager().finishActivity();
                    return;
                }
                // Skips the user's own id; names are added only at the first five positions,
                // counting the skipped own entry, while every other member's jid is added.
                for (int i = 0; i < selectList.size(); i++) {
                    if (!(ChatConst.companyId + selectList.get(i).getUid()).equals(ChatConst.uid)) {
                        if (i < 5) {
                            strName = strName + selectList.get(i).getUserName() + "、";
                        }
                        userJidStr = userJidStr + ChatConst.companyId + selectList.get(i).getUid() + "、";
                    }
                }
                // If nothing was added besides the own uid, only the user picked themselves, so no
                // room is made.
                if (userJidStr.equals(ChatConst.uid + "、")) {
                    Toast.makeText(ChooseOrgPeopleActivity.this, R.string.chooseMine, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Drops the trailing separator; with own name "A" and picks B and C, "A、B、C、"
                // becomes "A、B、C", and more than five picks add "...".
                strName = strName.substring(0, strName.length() - 1);
                if (selectList.size() > 5) {
                    strName = strName + "...";
                }
                final String roomName = strName;
                userJidStr = userJidStr.substring(0, userJidStr.length() - 1);
                // When ForChoosePeople reports success, a chat caller gets the jid and name back,
                // while other callers are sent to a group ChatActivity with chatflag 2.
                ForChoosePeople fc = new ForChoosePeople(roomName, userJidStr, ChooseOrgPeopleActivity.this, new ForChoosePeople.MyIsOkCallBack() {
                    @Override
                    public void isOK(String userJidStr, String realName, String groupName) {
                        if (finalIsChat) {
                            Intent in = new Intent();
                            in.putExtra("jid", userJidStr);
                            in.putExtra("name", realName);
                            setResult(RESULT_CANCELED, in);
                            AppManager.getAppManager().finishActivity();
                        } else {
                            Intent in = new Intent(ChooseOrgPeopleActivity.this, ChatActivity.class);
                            in.putExtra("userName", userJidStr);
                            in.putExtra("useRealName", realName);
                            in.putExtra("roomName", groupName);
                            in.putExtra("chatflag", 2);
                            in.putExtra("isGroupEnable", true);
                            startActivity(in);
                            AppManager.getAppManager().finishActivity();
                        }
                    }
                });
                fc.start();
            } else {
                // Other request codes return the selection as JSON, close this screen and the
                // organisation picker, and pass the list to ChoosePeoActivity.confirmInPicker
                // before closing that screen too.
                Intent intent = getIntent();
                intent.putExtra("user", JSON.toJSONString(selectList));
                setResult(Activity.RESULT_OK, intent);
                AppManager.getAppManager().finishActivity(ChooseOrgPeopleActivity.this);
                AppManager.getAppManager().finishActivity(ChoosePeoOrgAcitivty.class);
                ChoosePeoActivity.confirmInPicker(selectList);
                AppManager.getAppManager().finishActivity(ChoosePeoActivity.class);
            }
        }
    };

    @Override
    public void onListClick(int position, boolean flag) {
        // Request code 9 hides the strip and treats a tap as choosing a chat partner; once
        // XmppUtil.registerThen runs the Runnable, a one-to-one ChatActivity opens with chatflag
        // 1.
        if (requestcode == 9) {
            hsv1.setVisibility(View.GONE);
            if (userList.size() == 0) {
                ShowToast(getString(R.string.chooseFriend));
                return;
            } else {
                final UserBean bean = userList.get(position);
                String toJid = ChatConst.companyId + bean.getUid();
                XmppUtil.registerThen(this, toJid, "123456", new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(),
                                ChatActivity.class);
                        intent.putExtra(
                                "userName",
                                ChatConst.companyId
                                        + bean.getUid());
                        intent.putExtra("useRealName", bean.getUserName());
                        intent.putExtra("chatflag", 1);
                        startActivity(intent);
                        AppManager.getAppManager().finishActivity(ChooseOrgPeopleActivity.this);
                    }
                });
            }
        } else {
            // Other request codes leave the tick change to the presenter, which updates the
            // selection and the strip.
            mPersenter.onListClick(position, flag);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBoomClick(int position, boolean flag) {
        mPersenter.onBoomClick(position, flag);
    }
}
