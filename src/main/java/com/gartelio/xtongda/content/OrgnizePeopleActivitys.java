/*
 * Shows a searchable list of people to pick, with the picked people in a horizontal grid, and
 * hands the result on according to the "request" extra. Results come back from mPersenter through
 * the view callbacks: selectUser fills the list and showBottomList fills the grid. Taps on list
 * rows and grid cells go to mPersenter, which owns the selection state. With request 9, a row tap
 * opens a one-to-one chat. With request 7, confirming builds a group chat from the selection. With
 * any other request, confirming returns the selection as JSON.
 */
package com.gartelio.xtongda.content;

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
import com.gartelio.xtongda.adapter.ChoosePeoAdapter;
import com.gartelio.xtongda.adapter.ChooseSeleGridAdapter;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.persenter.ChoosePeoplePersenter.ChoosePeoplePersenteress;
import com.gartelio.xtongda.persenter.ChoosePeoplePersenter.IChoosePeopleView;
import com.gartelio.xtongda.persenter.ChoosePeoplePersenter.IPeoDataEvent;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DisplayUtil;
import com.gartelio.xtongda.widget.view.MyGridView;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.ui.activity_chat.ChatActivity;
import com.jalnelor.chatdemo.utils.LogWriteUtils;
import com.jalnelor.chatdemo.xmppUtil.ForChoosePeople;
import com.jalnelor.chatdemo.xmppUtil.XmppUtil;

import java.util.ArrayList;
import java.util.List;

public class OrgnizePeopleActivitys extends BaseActivity implements IChoosePeopleView,IPeoDataEvent{
    private TextView toptext;
    private TextView righttext;//右上角
    private TextView righttext2;//右上角
    private ListView listView;
    private EditText editText;
    private LinearLayout ll_nodata;
    /**
     * Read from the "request" extra; 9 and 7 switch the list and confirm behaviour, and any other
     * value means returning the selection.
     */
    private int requestcode = 0;
    private ChoosePeoAdapter adapter;
    /**
     * Backs the bottom grid and is refilled in place by showBottomList, so the list object passed
     * to the grid adapter in initView is the one that gets updated.
     */
    private List<UserBean> selectList;
    /**
     * Rows shown in the list, refilled in place by selectUser; the list adapter is built over this
     * same object.
     */
    private List<UserBean> userList;
    private static final String TYPE_100 = "type100";
    ChoosePeoplePersenteress mPersenter;
    RelativeLayout re1;
    MyGridView hgrid;
    LinearLayout hsv1;
    TextView selectSure;
    ChooseSeleGridAdapter mSelectAdatper;
    /**
     * People passed in through the "userBeanPeo" extra; onStart and clearing the search box both
     * reload the list from it.
     */
    List<UserBean> copyUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_peo);
        initView();
    }
    private void initView()
    {
        userList = new ArrayList<>();
        selectList = new ArrayList<>();
        mPersenter = new ChoosePeoplePersenteress(this, this);
        // Asked before any view is looked up, so any callback it makes before the views are bound
        // would find null views.
        mPersenter.selectOrg();
        toptext = (TextView) findViewById(R.id.textTitleName);
        re1= (RelativeLayout) findViewById(R.id.re1);
        re1.setVisibility(View.GONE);
        righttext = (TextView) findViewById(R.id.textTitleRight);
        righttext2 = (TextView) findViewById(R.id.textTitleRight2);
        editText = (EditText)findViewById(R.id.et_search);
        listView = (ListView)findViewById(R.id.lv_listview);
        hgrid= (MyGridView) findViewById(R.id.hgrid);
        hsv1= (LinearLayout) findViewById(R.id.hsv1);
        selectSure = (TextView) findViewById(R.id.selectSure);
        hsv1.setVisibility(View.GONE);
        mSelectAdatper = new ChooseSeleGridAdapter(this,selectList);
        hgrid.setAdapter(mSelectAdatper);
        ll_nodata = (LinearLayout)findViewById(R.id.ll_nodata);
        requestcode = getIntent().getIntExtra("request",0);
        toptext.setText(getString(R.string.select_pepople));
        righttext2.setText(R.string.clearnull);
        // The list was just created empty, so on a fresh start the clear button begins hidden;
        // showBottomList shows it later.
        if (selectList != null && selectList.size() == 0)
        {
            righttext2.setVisibility(View.GONE);
        }else
        {
            righttext2.setVisibility(View.VISIBLE);
        }
        righttext2.setOnClickListener(rightchoose);
        selectSure.setOnClickListener(rightcomplete);
        editText.addTextChangedListener(textWatcher);
        // Searching runs only on the keyboard's search action; typing alone does not filter, and
        // clearing the box is handled by textWatcher.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) { // 判断是否是进行查询操作
                    case EditorInfo.IME_ACTION_SEARCH:
                        //进行查询操作
                        CloseKeyBoard();
                        mPersenter.selectUser(v.getText().toString());
                        return true;

                }
                return false;
            }
        });
        listView.setOnItemClickListener(itemClickListener);

        // A tap on a picked person removes them by user id through mPersenter, then redraws both
        // the list, so its check marks follow, and the grid.
        hgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
             UserBean u = (UserBean) (parent.getAdapter()).getItem(position);
             mPersenter.deleteBottomList(u.getUserId());
                if (adapter != null)
                adapter.notifyDataSetChanged();
             mSelectAdatper.notifyDataSetChanged();

            }
        });

        // re1 is hidden in initView, so this only fires if something makes it visible; it opens
        // the organisation picker with the same request code and an empty deptId.
        re1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrgnizePeopleActivitys.this, ChoosePeoOrgAcitivty.class);
                intent.putExtra("request", requestcode);
                intent.putExtra("deptId","");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another screen, so the list and the bottom
        // grid are rebuilt from the original extra each time.
        copyUser = (List<UserBean>) getIntent().getSerializableExtra("userBeanPeo");
        mPersenter.getAllList( copyUser);
        mPersenter.showBottomList();
    }

    @Override
    public void showList(List<UserBean> allList) {

    }

    @Override
    public void showBottomList(List<UserBean> bottomList) {
        // Cleared and refilled instead of reassigned so the grid adapter keeps seeing the same
        // list; an empty result hides both the grid and the clear button.
        selectList.clear();
        selectList.addAll(bottomList);
        if (selectList != null && selectList.size() >0)
        {
            hsv1.setVisibility(View.VISIBLE);
            changeGridView();
            righttext2.setVisibility(View.VISIBLE);
        }else
        {
            righttext2.setVisibility(View.GONE);
            hsv1.setVisibility(View.GONE);
        }
    }

    @Override
    public void selectUser(List<UserBean> userList) {
        this.userList.clear();
        this.userList.addAll(userList);
        // The adapter is created once, on the first result, over this.userList; later results only
        // refill that list and redraw it. With request 9 it is built in "show" mode.
        if (adapter !=null)
        {
            adapter.notifyDataSetChanged();
        }else
        {
            if (requestcode == 9) {
                adapter = new ChoosePeoAdapter(this, this.userList,"show");
            }else {
                adapter = new ChoosePeoAdapter(this, this.userList);
            }
            adapter.setIpeoDataEvent(this);
            listView.setAdapter(adapter);
        }
    }

    @Override
    public void removeSelectBottomBean(String useId) {

    }

    @Override
    public void errorData(String errorCode) {
        // The code "0" means no data: the empty view replaces the list, and any other code brings
        // the list back.
        if (errorCode.equals("0"))
        {
            ll_nodata.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }else
        {
            ll_nodata.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 清空动作
     */
    View.OnClickListener rightchoose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the list and the selection, then returns RESULT_OK with the empty selection
            // serialized by fastjson, which gives "[]", so the caller sees that no one is chosen.
            if (!(userList==null) && userList.size()>0)
            {
                userList.clear();
            }
            if (!(selectList==null) && selectList.size()>0)
            {
                selectList.clear();
            }
            hsv1.setVisibility(View.GONE);
            Intent intent=getIntent();
            intent.putExtra("user", JSON.toJSONString(selectList));
            setResult(RESULT_OK, intent);
            AppManager.getAppManager().finishActivity(OrgnizePeopleActivitys.this);
        }
    };
    /**
     * Sizes the grid to fit every picked person in one row: the width is the count times (60dp +
     * 1dp). For example, if dip2px gives 120 and 2 pixels, then 3 picked people give 3 * 122 = 366
     * pixels.
     */
    private void changeGridView() {
        int itemWidth = DisplayUtil.dip2px(this, 60);
        int itemPadding = DisplayUtil.dip2px(this, 1);
        int gridviewWidth = selectList.size() * (itemWidth + itemPadding);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        hgrid.setLayoutParams(params);
        hgrid.setColumnWidth(itemWidth);
        hgrid.setHorizontalSpacing(itemPadding);
        hgrid.setStretchMode(GridView.NO_STRETCH);

    }
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Rows whose user id is "type100" do not toggle; any other row flips its own select
            // flag directly on the bean and redraws.
            if (!userList.get(position).getUserId().equals(TYPE_100)) {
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
    public void onListClick(final int position, boolean isSelect) {
            // With request 9 a row tap starts a chat instead of selecting: the peer's chat id is
            // ChatConst.companyId followed by the uid. The chat screen opens, and this one closes,
            // only in the callback run by XmppUtil.registerThen.
            if (requestcode == 9){
                hsv1.setVisibility(View.GONE);
                if (userList.size() == 0){
                    ShowToast(getString(R.string.chooseFriend));

                    return;
                }
                final UserBean user = userList.get(position);
                String jidString = ChatConst.companyId + user.getUid();
                XmppUtil.registerThen(this, jidString, "XMPP_PASSWORD_PLACEHOLDER", new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
                        intent.putExtra("userName", ChatConst.companyId + user.getUid());// 此处改成对方的uid
                        intent.putExtra("useRealName", user.getUserName());// 此处改成对方的名字
                        intent.putExtra("chatflag", 1);
                        startActivity(intent);
                        AppManager.getAppManager().finishActivity(OrgnizePeopleActivitys.this);
                    }
                });
            }else {
                // Any other request leaves the selection change to mPersenter, which reports the
                // new selection through showBottomList.
                mPersenter.onListClick(position, isSelect);
            }
    }

    @Override
    public void onBoomClick(int position, boolean isSelect) {
        mPersenter.onBoomClick(position, isSelect);
    }

    /**
     * 完成动作
     */
    View.OnClickListener rightcomplete = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Request 7 builds a group chat. uname starts with the user's own saved name and uid
            // with their own id, each followed by "、".
            if (requestcode == 7) {
                final boolean isChat = getIntent().hasExtra("isChat");//聊天标志
                String uname = Cfg.loadStr(getApplicationContext(),
                        "name", "");
                if (!TextUtils.isEmpty(uname))
                    uname += "、";
                String uid = ChatConst.uid + "、";
                int size = selectList.size();
                if (size == 0) {
                    Toast.makeText(OrgnizePeopleActivitys.this, R.string.chooseFriend, Toast.LENGTH_SHORT).show();
                    return;
                }
                // A chat caller that picked exactly one person gets that person's id and name back
                // with result code 0, and no group is made. This check runs before the loop that
                // skips the user's own entry.
                if (isChat && size == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("jid", ChatConst.companyId + selectList.get(0).getUid());
                    intent.putExtra("name", selectList.get(0).getUserName());
                    setResult(0, intent);
                    AppManager.getAppManager().finishActivity();
                    return;
                }
                // Skips the user's own entry, whose companyId + uid equals ChatConst.uid. Names
                // are added only for positions below 5, counting skipped entries too, while every
                // other id is added. For example, saved name A with B and C picked gives "A、B、C、"
                // and an id string of the user's own id followed by both ids.
                for (int i = 0; i < selectList.size(); i++) {

                    String realName = ChatConst.companyId + selectList.get(i).getUid();
                    if (realName.equals(ChatConst.uid)) {
                        continue;
                    }
                    if (i < 5) {
                        uname += selectList.get(i).getUserName() + "、";
                    }
                    uid += ChatConst.companyId + selectList.get(i).getUid() + "、";
                }
                // If the id string is still only the user's own id, then only the user was picked,
                // so no group is made.
                if (uid.equals(ChatConst.uid + "、")) {
                    Toast.makeText(OrgnizePeopleActivitys.this, R.string.chooseMine, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Drops the trailing "、" left by the last appended item.
                uname = uname.substring(0, uname.length() - 1);
                // "..." is added only when more than five were picked, since at most five names are shown.
                if (selectList.size() > 5) {
                    uname += "...";
                }
                uid = uid.substring(0, uid.length() - 1);

                // Group creation runs through ForChoosePeople. A chat caller gets the new group id
                // and name back with result code 0; otherwise a group ChatActivity opens with
                // chatflag 2.
                new ForChoosePeople(uname, uid, OrgnizePeopleActivitys.this, new ForChoosePeople.MyIsOkCallBack() {
                    @Override
                    public void isOK(String groupJid, String name, String roomName) {
                        if (isChat) {
                            Intent intent = new Intent();
                            intent.putExtra("jid", groupJid);
                            intent.putExtra("name", name);
                            setResult(0, intent);
                            AppManager.getAppManager().finishActivity();
                        } else {
                            Intent intent = new Intent(OrgnizePeopleActivitys.this, ChatActivity.class);
                            intent.putExtra("userName", groupJid);
                            intent.putExtra("useRealName", name);
                            intent.putExtra("roomName", roomName);
                            intent.putExtra("chatflag", 2);
                            intent.putExtra("isGroupEnable", true);

                            startActivity(intent);
                            LogWriteUtils.saveContent2File("create chatGroup step:8 go2ChatActivity");
                            AppManager.getAppManager().finishActivity();
                        }
                    }
                }).start();
            } else {
                // Returns the selection and closes this screen and both picker screens that may
                // sit under it; the people picker hands the selection on, as its own confirm does.
                Intent intent = getIntent();
                intent.putExtra("user", JSON.toJSONString(selectList));
                setResult(RESULT_OK, intent);
                AppManager.getAppManager().finishActivity(OrgnizePeopleActivitys.class);
                AppManager.getAppManager().finishActivity(ChoosePeoOrgAcitivty.class);
                ChoosePeoActivity.confirmInPicker(selectList);
                AppManager.getAppManager().finishActivity(ChoosePeoActivity.class);
            }
        }
    };
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the box instead of s; once it is empty, the full list is reloaded from
            // copyUser, which undoes an earlier search.
            if (TextUtils.isEmpty(editText.getText().toString())) {
                mPersenter.getAllList(copyUser);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
