/*
 * Lets the user pick people from a contact list, search it, and then return the picks or act on
 * them. ChoosePeoplePersenter owns the data. The activity asks it for the full list (the
 * "userBeanPeo" extra, on each onStart) or for search matches. The presenter calls back showList,
 * selectUser, showBottomList and errorData to fill the main list, the bottom strip of chosen
 * people and the empty view. Row events come back through the adapter's IPeoDataEvent callbacks.
 * Request code 9 opens a one-to-one chat from a row tap, code 7 builds a group chat on confirm,
 * and any other code returns the selection as JSON.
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

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.ChoosePeoAdapter;
import com.gartelio.xtongda.adapter.ChooseSeleGridAdapter;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.persenter.ChooseOrgPeoPersenter.SelectDataImpl;
import com.gartelio.xtongda.persenter.ChoosePeoplePersenter.ChoosePeoplePersenter;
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

/**
 * 选择联系人Activity
 */
public class ChoosePeoActivity extends BaseActivity implements IChoosePeopleView,IPeoDataEvent{

    private ListView listView;
    private ChoosePeoAdapter adapter;
    private EditText editText;
    /**
     * Backs the main ListView adapter; showList and selectUser replace its contents in place, so
     * the adapter keeps the same list reference.
     */
    private List<UserBean> userList;
    /**
     * People chosen so far, shown in the bottom grid and sent back on confirm. It is refilled in
     * place because mSelectAdatper holds this same reference.
     */
    private List<UserBean> selectList;
    //标题组件
    private TextView toptext,righttext,righttext2;
    RelativeLayout re1;
    MyGridView hgrid;
    TextView selectSure;
    ChoosePeoplePersenter mPersenter;
    /**
     * A row whose userId equals this value is ignored by the main list's item click listener.
     */
    private static final String TYPE_100 = "type100";
    /**
     * Read from the "request" extra. 9 selects the single-chat path, 7 the group-chat path, and
     * any other value returns the selection to the caller.
     */
    private int requestcode = 0;
    LinearLayout hsv1;
    private LinearLayout ll_nodata;
    ChooseSeleGridAdapter mSelectAdatper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_peo);
        initView();
    }

    private void initView(){
        userList = new ArrayList<>();
        selectList = new ArrayList<>();
        mPersenter=new ChoosePeoplePersenter(this,this);
        mPersenter.selectOrg();
        toptext = (TextView) findViewById(R.id.textTitleName);
        re1= (RelativeLayout) findViewById(R.id.re1);
        righttext = (TextView) findViewById(R.id.textTitleRight);
        righttext2 = (TextView) findViewById(R.id.textTitleRight2);
        editText = (EditText) findViewById(R.id.et_search);
        listView = (ListView) findViewById(R.id.lv_listview);
        hgrid = (MyGridView)findViewById(R.id.hgrid);
        hsv1 = (LinearLayout) findViewById(R.id.hsv1);
        selectSure = (TextView) findViewById(R.id.selectSure);
        // The bottom strip starts hidden; showBottomList shows it once the presenter reports
        // picks.
        hsv1.setVisibility(View.GONE);
        mSelectAdatper = new ChooseSeleGridAdapter(ChoosePeoActivity.this,selectList);
        hgrid.setAdapter(mSelectAdatper);
        ll_nodata= (LinearLayout) findViewById(R.id.ll_nodata);

        requestcode = getIntent().getIntExtra("request",0);
        toptext.setText(getString(R.string.select_pepople));
        righttext2.setText(R.string.clearnull);
        // selectList was just created empty, so the clear action starts hidden until
        // showBottomList reports picks.
        if (selectList!=null&&selectList.size()==0) {
            righttext2.setVisibility(View.GONE);
        } else {
            righttext2.setVisibility(View.VISIBLE);
        }
        righttext2.setOnClickListener(rightchoose);//清空
        selectSure.setOnClickListener(rightcomplete);
        editText.addTextChangedListener(textWatcher);
        // Only the IME search action runs a search. Returning true consumes the action, so no
        // default handling follows.
        editText.setOnEditorActionListener( new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    ChoosePeoActivity.this.CloseKeyBoard();
                    mPersenter.selectUser(v.getText().toString());
                    return true;
                }
                return false;
            }
        });

        listView.setOnItemClickListener(itemClickListener);

        hgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removes the tapped person by userId through the presenter, then refreshes both
                // adapters so the main list and the strip are redrawn together.
                UserBean bean = (UserBean) parent.getAdapter().getItem(position);
                mPersenter.deleteBottomList(bean.getUserId());
                adapter.notifyDataSetChanged();
                mSelectAdatper.notifyDataSetChanged();
            }
        });
        re1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The organisation screens read and fill the shared selection: this picker's picks go there first.
                for (UserBean bean : selectList) {
                    // Keyed by userId, so a person already in the shared map is overwritten rather
                    // than added twice.
                    SelectDataImpl.getSelectIntence().getMapData().put(bean.getUserId(), bean);
                }
                Intent intent4=new Intent(ChoosePeoActivity.this, ChoosePeoOrgAcitivty.class);//组织架构
                intent4.putExtra("request",requestcode);
                intent4.putExtra("deptId", "");
                startActivity(intent4);
            }
        });
    }

    /**
     * The caller's full list, kept so the text watcher can restore it when the search box is
     * emptied.
     */
    List<UserBean> copyUser;
    @Override
    protected void onStart() {
        super.onStart();
        // Re-read on every onStart, so coming back from the organisation screens reloads both the
        // list and the bottom strip through the presenter.
        copyUser= (List<UserBean>) this.getIntent().getSerializableExtra("userBeanPeo");
        mPersenter.getAllList(copyUser);
        mPersenter.showBottomList();
    }


    @Override
    public void showList(List<UserBean> list) {
        userList.clear();
        userList.addAll(list);
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }else{
            // The adapter is built only once. The single-choice "show" variant is used only for
            // request code 9; later calls just refresh the existing adapter.
            if(requestcode==9){//请求发起会话 单选
                adapter=new ChoosePeoAdapter(this,userList,"show");
            }else{
                adapter=new ChoosePeoAdapter(this,userList);
            }
            adapter.setIpeoDataEvent(this);
            listView.setAdapter(adapter);
        }
    }
    /**
     * Clear action: empties both lists, then finishes with RESULT_OK, writing the now-empty
     * selection into the launch intent as "user" (JSON "[]").
     */
    View.OnClickListener rightchoose = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (userList != null && userList.size() > 0) {
                userList.clear();
            }
            if (selectList != null && selectList.size() > 0) {
                selectList.clear();
            }
            hsv1.setVisibility(View.GONE);
            Intent intent = getIntent();
            intent.putExtra("user", com.alibaba.fastjson.JSON.toJSONString(selectList));
            setResult(RESULT_OK, intent);
            AppManager.getAppManager().finishActivity(ChoosePeoActivity.this);
        }

    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // This listener only flips the row's selectflag and redraws; it does not call the
            // presenter, so selectList is not touched here.
            if (userList.get(position).getUserId().equals(TYPE_100)) {
                return;
            }
            if (userList.get(position).isSelectflag()) {
                userList.get(position).setSelectflag(false);
            } else {
                userList.get(position).setSelectflag(true);
            }
            adapter.notifyDataSetChanged();
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only an emptied box restores the full list. Typed text does not search until the IME
            // search action fires.
            if(TextUtils.isEmpty(editText.getText().toString())){
                mPersenter.getAllList(copyUser);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    @Override
    public void showBottomList(List<UserBean> list) {
        // Replaced in place so mSelectAdatper sees the new items. The strip and the clear action
        // are shown only while at least one person is picked.
        selectList.clear();
        selectList.addAll(list);
        if (selectList != null && selectList.size() > 0) {
            hsv1.setVisibility(View.VISIBLE);
            // The grid width is recomputed on each update so the horizontal strip grows with the
            // number of picks.
            changeGridView();

            righttext2.setVisibility(View.VISIBLE);
        } else {
            righttext2.setVisibility(View.GONE);
            hsv1.setVisibility(View.GONE);
        }
    }

    @Override
    public void selectUser(List<UserBean> list) {
        // Search results replace the list contents. If no adapter exists yet, this builds the
        // plain variant whatever the request code.
        userList.clear();
        userList.addAll(list);
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }else{
            adapter=new ChoosePeoAdapter(this,userList);
            adapter.setIpeoDataEvent(this);
            listView.setAdapter(adapter);
        }
    }

    /**
     * 显示空 记录
     */
    @Override
    public void errorData(String code) {
        // A code of "0" swaps the list for the no-data view; any other code shows the list again.
        if (code.equals("0")) {
            ll_nodata.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            ll_nodata.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 动态计算bottom的宽
     */
    private void changeGridView() {
        // Total width is count × (item width + spacing) in pixels. For example, if dip2px gives
        // 120 and 2, three picks give 3 × 122 = 366 px.
        int length =60;//每个item宽度 dp
        int itemWidth=DisplayUtil.dip2px(this,length);
        int margin  = 1;//dp
        int space = DisplayUtil.dip2px(this,margin);
        int gridviewWidth = selectList.size() * (itemWidth + space);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,LinearLayout.LayoutParams.MATCH_PARENT);
        hgrid.setLayoutParams(params);
        hgrid.setColumnWidth(itemWidth);
        hgrid.setHorizontalSpacing(space);
        // NO_STRETCH keeps each column at itemWidth, so the columns fill exactly the width set
        // above.
        hgrid.setStretchMode(GridView.NO_STRETCH);
    }

    @Override
    public void removeSelectBottomBean(String userId) {

    }

    @Override
    public void onListClick(int position, boolean isTopOrBottom) {
        // For request code 9, the tapped row opens a one-to-one chat. The chat user name is
        // companyId followed by the row's uid, registered through XmppUtil first; the callback
        // starts ChatActivity with chatflag 1 and finishes this picker.
        if(requestcode==9){//请求发起会话
            hsv1.setVisibility(View.GONE);
            if (userList.size() == 0) {
                ShowToast(getString(R.string.chooseFriend));
                return;
            }
            final UserBean bean=userList.get(position);
            String userName = ChatConst.companyId+bean.getUid();
            XmppUtil.registerThen(this, userName, "123456", new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
                    intent.putExtra("userName",ChatConst.companyId+bean.getUid());
                    intent.putExtra("useRealName",bean.getUserName());
                    intent.putExtra("chatflag", 1);
                    startActivity(intent);
                    AppManager.getAppManager().finishActivity(ChoosePeoActivity.this);
                }
            });
        }else{
            mPersenter.onListClick(position,isTopOrBottom);
        }
    }

    @Override
    public void onBoomClick(int position, boolean isTopOrBottom) {
        // Forwarded unchanged to the presenter, which decides how the selection changes.
        mPersenter.onBoomClick(position,isTopOrBottom);
    }

    /** The people picker left on top once the organisation screens above it close confirms this selection, as its own confirm does. */
    static void confirmInPicker(List<UserBean> list) {
        // Acts only when the top activity is a picker. It replaces that picker's selection, then
        // runs its confirm listener with a null view, which the listener never reads.
        Activity top = AppManager.getAppManager().currentActivity();
        if (top instanceof ChoosePeoActivity) {
            ((ChoosePeoActivity) top).showBottomList(list);
            ((ChoosePeoActivity) top).rightcomplete.onClick(null);
        }
    }

    View.OnClickListener rightcomplete = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Group path: name collects display names and jid collects chat ids, each joined by
            // "、", starting with the current user's own entry.
            if(requestcode==7){//群聊 建群
                final boolean finalIsChat = ChoosePeoActivity.this.getIntent().hasExtra("isChat");
                String name = Cfg.loadStr(getApplicationContext(),"name","");
                if (!TextUtils.isEmpty(name))
                    name += "、";
                String jid = ChatConst.uid+"、";
                if (selectList.size() == 0) {//无人
                    Toast.makeText(ChoosePeoActivity.this, R.string.chooseFriend, Toast.LENGTH_SHORT).show();
                    return;
                }
                // In chat mode a single pick returns that person's jid and name with result code 0
                // instead of building a room.
                if (finalIsChat&&selectList.size()==1) {//仅选一人
                    Intent intent = new Intent();
                    intent.putExtra("jid", ChatConst.companyId+selectList.get(0).getUid());
                    intent.putExtra("name", selectList.get(0).getUserName());
                    setResult(0, intent);
                    AppManager.getAppManager().finishActivity();
                    return;
                }
                // Picks whose companyId+uid equals ChatConst.uid are skipped. Only indices below 5
                // add a name, but every other pick adds to jid. For example, with own name A and
                // picks B and C, name becomes "A、B、C、" before trimming.
                for(int i = 0; i < selectList.size(); i++) {
                    if(!((ChatConst.companyId+selectList.get(i).getUid()).equals(ChatConst.uid))){
                        if(i<5){
                            name +=selectList.get(i).getUserName()+"、" ;
                        }
                        jid +=ChatConst.companyId+ selectList.get(i).getUid()+"、";
                    }
                }
                // If jid still holds only the current user's entry, the only pick was the user
                // themself, so no room is built.
                if (jid.equals(ChatConst.uid+"、")) {//只选了自己
                    Toast.makeText(ChoosePeoActivity.this, R.string.chooseMine, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Drops the trailing "、" from name; jid is trimmed the same way below.
                name = name.substring(0, name.length() - 1);
                // "..." is added when more than 5 people are picked, counting the current user if
                // they were picked too.
                if (selectList.size()>5) {
                    name +="...";
                }
                jid = jid.substring(0, jid.length()-1);
                // ForChoosePeople builds the room from name and jid, then calls isOK. In chat mode
                // that returns the room's jid and name with result code 0; otherwise it opens
                // ChatActivity as a group chat with chatflag 2, and either way this picker
                // finishes.
                ForChoosePeople forChoosePeopleRoomManager=new ForChoosePeople(name,jid,ChoosePeoActivity.this,new ForChoosePeople.MyIsOkCallBack() {
                    @Override
                    public void isOK(String userName,String useRealName, String roomName) {
                        if(finalIsChat){//建群
                            Intent intent = new Intent();
                            intent.putExtra("jid", userName);
                            intent.putExtra("name", useRealName);
                            setResult(0, intent);
                            AppManager.getAppManager().finishActivity();
                        }else{//跳到聊天界面
                            Intent intent = new Intent(ChoosePeoActivity.this, ChatActivity.class);
                            intent.putExtra("userName",userName);
                            intent.putExtra("useRealName",useRealName);
                            intent.putExtra("roomName",roomName);
                            intent.putExtra("chatflag", 2);
                            intent.putExtra("isGroupEnable",true);
                            startActivity(intent);
                            LogWriteUtils.saveContent2File("create chatGroup step:8 go2ChatActivity");
                            AppManager.getAppManager().finishActivity();
                        }
                    }
                });
                // Nothing happens until start is called; all results arrive through isOK.
                forChoosePeopleRoomManager.start();
            }else{
                // Any other request code reuses the launch intent and puts the selection into it
                // as a JSON array under "user".
                Intent intent = getIntent();
                intent.putExtra("user", com.alibaba.fastjson.JSON.toJSONString(selectList));
                if (intent.hasExtra("select")) {// the search screens read one person back as "userBean"
                    // An empty selection sends the JSON of a newly constructed UserBean; otherwise
                    // the first pick is sent.
                    intent.putExtra("userBean", com.alibaba.fastjson.JSON.toJSONString(selectList.isEmpty() ? new UserBean() : selectList.get(0)));
                }
                setResult(RESULT_OK, intent);
                AppManager.getAppManager().finishActivity(ChoosePeoActivity.this);
            }
        }
    };
}
