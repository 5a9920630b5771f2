/*
 * Settings screen for a group chat, backed by an XMPP multi-user chat and an HTTP server. For a
 * group, onCreate loads the room through getGroupInfo, which sets the owner and dissolve state,
 * rebuilds memberList from the cached address book in getPeople, and then calls getDisturb, whose
 * reply sets the invite and do-not-disturb flags before showViewByConversationType shows the rows.
 * onClick handles renaming, clearing history, member pickers, leaving, dissolving and restoring,
 * and picker results return through onActivityResult. Group notices go out through sendGroupMes
 * both as a groupchat message and as a server copy, and a RELOAD_DATA broadcast repeats the load.
 */
package com.jalnelor.chatdemo.ui.activity_chat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.bean.MyIQ;
import com.jalnelor.chatdemo.bean.RoomPeopleBean;
import com.jalnelor.chatdemo.bean.Session;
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
import com.jalnelor.chatdemo.ui.activity.HistorySearchActivity;
import com.jalnelor.chatdemo.ui.activity.ImageAndFileActivity;
import com.jalnelor.chatdemo.ui.adapter.ChatSettingGridAdapter;
import com.jalnelor.chatdemo.ui.view.MyGridView;
import com.jalnelor.chatdemo.ui.view.SlipButton;
import com.jalnelor.chatdemo.utils.ACache;
import com.jalnelor.chatdemo.utils.Cfg;
import com.jalnelor.chatdemo.utils.DialogUtil;
import com.jalnelor.chatdemo.utils.LogUtil;
import com.jalnelor.chatdemo.utils.LogWriteUtils;
import com.jalnelor.chatdemo.utils.MyDialogTool;
import com.jalnelor.chatdemo.utils.TimeUtil;
import com.jalnelor.chatdemo.utils.UtilsTool;
import com.jalnelor.chatdemo.xmppUtil.ChatHelp;
import com.jalnelor.chatdemo.xmppUtil.XmppConnectionManager;
import com.jalnelor.chatdemo.xmppUtil.XmppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Every settings row, the back icon and the title route their clicks to the single onClick below,
 * which first refuses to act while the XMPP connection is missing or not connected.
 */
public class ChatSettingActivity extends  BaseActivity implements View.OnClickListener {

    private ImageView back;
    private TextView mTitle, mChatRoomName, mNum, mClearMes, mImgAndFile;
    private LinearLayout mGridLL;
    private MyGridView mGridView;
    private RelativeLayout mDeleteBtn, mChatAdd, mChatRoomRel, mChatNum, mInvite;
    /**
     * Holder for newInstance; onCreate never assigns it, so it only refers to an object built by
     * newInstance itself.
     */
    private static ChatSettingActivity setting = null;
    private List<UserBean> userBeans;
    /**
     * memberList is never reassigned: getPeople clears and refills it, and onActivityResult
     * removes and appends entries, after which the grid adapter is refreshed with
     * notifyDataSetChanged.
     */
    private List<UserBean> memberList = new ArrayList<UserBean>();

    private SlipButton top,mDisturb;

    private SlipButton mInviteMembere;
    private TextView mDelete;
    private String mDiscussionName;
    private ChatSettingGridAdapter adapter;
    /**
     * Created in onCreate only when a connection exists, and with jid as passed, before
     * initListener appends the host; each use passes it through XmppUtil.getMuc with a room id.
     */
    private MultiUserChat muc;
    private String createId;
    /**
     * Set in getGroupInfo when the stored uid equals the room's rset_uid; it decides whether the
     * delete row dissolves or restores the room or leaves it, and whether the add row and invite
     * switch are shown.
     */
    private boolean isCreated = false;
    /**
     * mConversationType comes from the "isChatOrGroup" extra; false is the group path that loads
     * room details. isfinish records that history was cleared and goes back with the result.
     * isInvite mirrors the server's "rinvite" value.
     */
    private boolean mConversationType,isfinish=false,isInvite;
    /**
     * targetId and jid both start from the "groupJid" extra; initListener may append "@" plus the
     * XMPP host to jid, while targetId keeps the raw value for server requests and local lookups.
     * mListId is replaced by the "list_id" from getDisturb and sent by setDisturb.
     */
    private String targetId, jid, mListId="";
    /**
     * Do-not-disturb state: loaded from "msg_free" in getDisturb and toggled by setDisturb on
     * success.
     */
    private boolean msg_free=false;

    private int isDissolve = 0;//是否解散群(0 no ,-1 yes )
    private int isDelete = 0;//0 默认  1 表示 是离开   2表示移除成员
    /**
     * Number of taps on the title; the eighth tap shows the debug row.
     */
    private int countVisible=0;
    /**
     * Returns the static instance, creating one with new on the first call; an Activity built this
     * way has not gone through onCreate, so its views and fields are unset.
     */
    public static ChatSettingActivity newInstance() {
        if (setting == null)
            setting = new ChatSettingActivity();
        return setting;
    }

    private CheckBox cb_debug;//调试信息
    private RelativeLayout rl_im_debug_1;
    private ChatActivity chatActivity;
    /**
     * Room details from the last successful getGroupInfo; getPeople reads its member uids and
     * sendGroupMes reads the room name from it.
     */
    private RoomPeopleBean mPeopleBean;
    private String nameStr = "";
    private String uidStr = "";

    /**
     * Reads the extras, builds the room handle, binds views and attaches their listeners. For a
     * group it shows a progress dialog and starts the room load; getGroupInfo dismisses the dialog
     * on success and on failure. initListener runs after initView because it uses the pin switch.
     * The receiver registered last is unregistered in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_setting);
        mDiscussionName = getIntent().getStringExtra("subjectName");
        mConversationType = getIntent().getBooleanExtra("isChatOrGroup", false);
        targetId = getIntent().getStringExtra("groupJid");
        jid = getIntent().getStringExtra("groupJid");
        mListId=getIntent().getStringExtra("list_id");
        if(XmppConnectionManager.getInstance().getConnection()!=null){
            muc=new MultiUserChat(XmppConnectionManager.getInstance().getConnection(),jid);
        }
        initView();
        if (!mConversationType){
            DialogUtil.getInstance().showProgressDialog(this);
            getGroupInfo(targetId);
        }
        initListener();
        reLoadDataReceive = new ReLoadDataReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction(RELOAD_DATA);
        registerReceiver(reLoadDataReceive, filter);
    }

    /**
     * 从网络获取群详情
     *
     * @param room_id
     */
    private void getGroupInfo(String room_id) {
        // Posts flag 9 with the room id to /im/getSingleRoom and parses the reply into
        // RoomPeopleBean. It runs on create for groups and again on every RELOAD_DATA broadcast,
        // so the owner, labels, members and flags are re-derived each time.
        RequestParams params = new RequestParams();
        params.put("flag", "9");
        params.put("room_id", room_id);
        XutilsTool.RequestPost_Host(ChatConst.host + "/im/getSingleRoom", params, new RequestListener() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    mPeopleBean = JSON.parseObject(obj.toString(), RoomPeopleBean.class);
                    createId = mPeopleBean.getRset_uid();
                    String uid = Cfg.loadStr(ChatSettingActivity.this, "uid", "");
                    mDiscussionName= mPeopleBean.getRname();
                    if (uid.equals(createId))
                        isCreated = true;
                    else
                        isCreated = false;
                        // For the owner: status 0 gives the dissolve label with isDissolve 0,
                        // status -1 gives the restore label with isDissolve -1, and any other
                        // status leaves both as they were. Everyone else gets the leave label.
                        if (isCreated) {
                            if (mPeopleBean.getRoomStatus() == 0) {
                                isDissolve = 0;
                                mDelete.setText("解散群聊");
                            } else if (-1 == mPeopleBean.getRoomStatus()) {
                                isDissolve = -1;
                                mDelete.setText("恢复群聊");
                            }
                        } else
                            mDelete.setText("退出群聊");
                    // mPeopleBean has already been dereferenced above, so it is non-null here;
                    // getDisturb then fetches the flags and finishes the view setup.
                    if (mPeopleBean!=null)
                        getPeople();
                    getDisturb();
                } catch (Exception e) {
                    Toast.makeText(ChatSettingActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object obj) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * Rebuilds memberList by matching the room's comma-separated member uids against the address
     * book cached under "addressbook"; uids without a cached entry are left out. When the cache
     * yields no users, it returns before clearing, so the grid keeps its previous contents.
     */
    private void getPeople() {
        userBeans=JSON.parseArray(ACache.get(ChatSettingActivity.this).getAsString("addressbook"), UserBean.class);
        if(userBeans==null||userBeans.size()==0)
            return;
        if (memberList != null && memberList.size() > 0)
            memberList.clear();
        // Duplicate uids are dropped, keeping first-seen order: "a,b,a,c" gives [a, b, c].
        String[] uids = mPeopleBean.getRmember_uid().split(",");
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < uids.length; i++) {
            if (!strings.contains(uids[i]))
                strings.add(uids[i]);
        }
        if (strings.size() > 0) {
            for (int i = 0; i < strings.size(); i++) {
                // Each uid takes the first address-book entry with that uid, so memberList follows
                // the room's order, not the address book's.
                for (int k = 0; k < userBeans.size(); k++) {
                    if (userBeans.get(k).getUid().equals(strings.get(i))) {
                        memberList.add(userBeans.get(k));
                        break;
                    }
                }
            }
        }
        //自己是群主的话，群主位置是第一个，非群主，群主为第一个
        if (isCreated && memberList != null && memberList.size() >= 1 && !TextUtils.equals(createId, memberList.get(0).getUid())) {
            for (int i = 0; i < memberList.size(); i++) {
                if (TextUtils.equals(createId, memberList.get(i).getUid())) {
                    UserBean temp = memberList.get(i);
                    memberList.remove(i);
                    memberList.add(0, temp);
                    break;
                }
            }
        }
        // The adapter is created on the first non-empty fill and only refreshed after that; title
        // and count show the size. An empty result leaves the title and count untouched.
        if (memberList != null && memberList.size() >= 1) {
            if (adapter == null) {
                adapter = new ChatSettingGridAdapter(ChatSettingActivity.this, memberList );
                mGridView.setAdapter(adapter);
            }
            else
                adapter.notifyDataSetChanged();
            mTitle.setText(getString(R.string.setting_text, memberList.size()));
            mNum.setText(getString(R.string.chat_setting_people_num, "" + memberList.size()));
        }
    }

    /**
     * Binds every view and points the rows, the title and the history entry at this activity's
     * onClick.
     */
    private void initView() {

        rl_im_debug_1 = (RelativeLayout) findViewById(R.id.rl_im_debug_1);
        top = (SlipButton) findViewById(R.id.splitbutton2);
        mInviteMembere = (SlipButton) findViewById(R.id.splitbutton1);
        mDisturb = (SlipButton) findViewById(R.id.splitbutton3);
        back = (ImageView) findViewById(R.id.imageTitleBack);
        mChatRoomName = (TextView) findViewById(R.id.de_chatroom_name);
        mDeleteBtn = (RelativeLayout) findViewById(R.id.de_fr_delete);
        mDelete = (TextView) findViewById(R.id.de_fr_delete1);
        mChatRoomRel = (RelativeLayout) findViewById(R.id.de_set_chatroom_name);
        mChatAdd = (RelativeLayout) findViewById(R.id.de_set_add);
        mChatNum = (RelativeLayout) findViewById(R.id.de_set_chatroom_rl_numb);
        mGridLL = (LinearLayout) findViewById(R.id.ll_gridview);
        mClearMes = (TextView) findViewById(R.id.tv_clear_mes);
        mImgAndFile = (TextView) findViewById(R.id.tv_img_and_file);
        mTitle = (TextView) findViewById(R.id.textTitleName);
        mInvite = (RelativeLayout) findViewById(R.id.rl_invite);
        mNum = (TextView) findViewById(R.id.de_chatroom_num);
        mGridView = (MyGridView) findViewById(R.id.discu_gridview);
        mTitle.setText(getString(R.string.setting_title));
        back.setOnClickListener(this);
        mChatAdd.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mChatRoomRel.setOnClickListener(this);
        mGridLL.setOnClickListener(this);
        mChatNum.setOnClickListener(this);
        mClearMes.setOnClickListener(this);
        mImgAndFile.setOnClickListener(this);
        mTitle.setOnClickListener(this);
        findViewById(R.id.tv_history_search).setOnClickListener(this);

        cb_debug = (CheckBox) findViewById(R.id.cb_debug);
        // The debug row and checkbox start from the stored "is_debug" value; only "1" shows the
        // row, and any other or missing value hides it.
        if (TextUtils.equals("1",Cfg.loadStr(ChatSettingActivity.this,"is_debug","")))   {
            rl_im_debug_1.setVisibility(View.VISIBLE);
            cb_debug.setChecked(true);
        }else {
            rl_im_debug_1.setVisibility(View.GONE);
            cb_debug.setChecked(false);
        }
        cb_debug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The state is written back to the checkbox, then stored as "1" when checked and
                // "0" otherwise.
                cb_debug.setChecked(isChecked);
                if (isChecked)
                    Cfg.saveStr(ChatSettingActivity.this,"is_debug","1");
                else
                    Cfg.saveStr(ChatSettingActivity.this,"is_debug","0");
            }
        });
    }

    private void GetMember( List<String> uids) {
        if (uids != null && uids.size() > 0) {
            createId = uids.get(0);
            if (ChatConst.uid.equals(createId))
                isCreated = true;
        }
    }

    /**
     * Called from getDisturb once the flags are loaded: shows the name and the group rows, and
     * sets the do-not-disturb switch to msg_free. The owner gets the add row and the invite switch
     * set to isInvite; anyone else sees the add row only when isInvite is true, and never the
     * invite-setting row.
     */
    private void showViewByConversationType() {
        mChatRoomName.setText(mDiscussionName);
        mDeleteBtn.setVisibility(View.VISIBLE);
        mChatRoomRel.setVisibility(View.VISIBLE);
        mChatNum.setVisibility(View.VISIBLE);
        mInvite.setVisibility(View.VISIBLE);
        mGridView.setVisibility(View.VISIBLE);
        mDisturb.SetOnChangedListener(new DisturbListener());
        mDisturb.setChange(msg_free);
        if (isCreated) {
            mChatAdd.setVisibility(View.VISIBLE);
            mInviteMembere.setCheck(isInvite);
            mInviteMembere.SetOnChangedListener(new InviteMembereListener());
            chatActivity=new ChatActivity();
        } else if (isInvite) {
            mChatAdd.setVisibility(View.VISIBLE);
            mInvite.setVisibility(View.GONE);
        } else
            mInvite.setVisibility(View.GONE);


    }
    /**
     * Makes jid a full room address: "room1" becomes "room1@" plus the XMPP host, and an id
     * already containing the host is kept. The pin switch is then set from ChatHelp's stored state
     * for targetId.
     */
    private void initListener() {
        if(!jid.contains(ChatConst.XMPP_HOST))
            jid += "@" + ChatConst.XMPP_HOST;
        top.setCheck(ChatHelp.getInstance(ChatSettingActivity.this).getIsTop(targetId));
        top.SetOnChangedListener(new topListener());
    }

    /**
     * Rejects an empty name with a toast. After the subject change it posts the name to the
     * server, announces it in the group, updates the label, sets the userId of every local message
     * row whose userName is targetId to the new name, and sends the shared refresh broadcast.
     */
    private void ChangeGroupName( final String groupName) {
        try {

            if (TextUtils.isEmpty(groupName)) {
                Toast.makeText(this, "群组名称不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            MultiUserChat xmuc = XmppUtil.getMuc(muc,targetId);
           // If the subject change throws XMPPException, none of the later steps run: no success
           // toast, no server rename, no announcement, no label or database update.
           xmuc.changeSubject(groupName);
            Toast.makeText(this,getString(R.string.groupname_change_succese), Toast.LENGTH_SHORT).show();
            changeRoomName(groupName);
            sendGroupMes(getString(R.string.change_group_name) + ":" + groupName);

            mChatRoomName.setText(groupName);
            ChatDbManager chatDbManager = new ChatDbManager();
            List<ChatMessageBean> beans = chatDbManager.getAbstractDao().queryBuilder().where(ChatMessageBeanDao.Properties.UserName.eq(targetId)).build().list();
            if (beans != null) {
                for (ChatMessageBean bean : beans) {
                    bean.setUserId(groupName);
                    chatDbManager.getAbstractDao().update(bean);
                }
            }
            // Same refresh action that topListener, history clearing and onDestroy send.
            sendBroadcast(new Intent("com.android.qq.addfriend"));
        } catch (XMPPException e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.set_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Every click, back included, is rejected with a toast when there is no connection or it
        // is not connected.
        if(XmppConnectionManager.getInstance().getConnection()==null||!XmppConnectionManager.getInstance().getConnection().isConnected()){
            Toast.makeText(getApplicationContext(),getString(R.string.connect_fail),Toast.LENGTH_LONG).show();
            return;
        }
        if (v.getId() == R.id.imageTitleBack) {
            onBackPressed();

        } else if (v.getId() == R.id.de_fr_delete) {
            // The owner only gets a confirm dialog; ExitGroupListener reads isDissolve when
            // confirmed and either dissolves or restores the room.
            if (isCreated) {//群主
                if (isDissolve == 0) {
                    LogWriteUtils.saveContent2File("exit group step1: ");
                    MyDialogTool.showCustomDialog(this, getString(R.string.is_disband_group), new ExitGroupListener());
                } else if (-1 == isDissolve) {
                    MyDialogTool.showCustomDialog(this, "是否恢复该群聊？", new ExitGroupListener());
                }
            } else {
                // Leaving as a member: isDelete 1 makes exitRoom's success path toast and close
                // both screens. The leave notice goes out first, then a SET MyIQ to the room, then
                // the server request.
                isDelete = 1;
                sendGroupMes(getString(R.string.exit_group));
                MyIQ iq=new MyIQ();
                iq.setType(IQ.Type.SET);
                iq.setFrom(ChatConst.uid+"@"+ChatConst.XMPP_HOST);
                iq.setTo(targetId);
               XmppConnectionManager. getInstance().getConnection().sendPacket(iq);
               // The server id is the part of ChatConst.uid after "pq": "pq42" splits into "" and
               // "42", giving "42". Without "pq" an empty id is passed, and exitRoom then sends
               // opt 2 with no delete_uid.
               exitRoom(ChatConst.uid.contains("pq")? ChatConst.uid.split("pq")[1]:"");
                Toast.makeText(this,getString(R.string.you_exit_group),Toast.LENGTH_SHORT).show();
                // Both screens close right away, without waiting for exitRoom's reply.
                ChatActivity.getContext().finish();
                finish();
            }
        } else if (v.getId() == R.id.de_set_chatroom_name) {//修改群名称
            // Prefills the editor with the current name, cursor at its end; on confirm the trimmed
            // text goes to ChangeGroupName.
            final EditText editText = new EditText(this);
            editText.setText(mChatRoomName.getText().toString().trim());
            editText.setSelection(mChatRoomName.getText().length());
            new AlertDialog.Builder(this).setTitle(getString(R.string.change_group_name1)).setView(editText)
                    .setNegativeButton(getString(R.string.cancle), null).setPositiveButton(getString(R.string.right), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ChangeGroupName(editText.getText().toString().trim());
                        }
                    }).show();
        }else if(v.getId() == R.id.tv_clear_mes){//清除聊天记录
            // History is not deleted: every message row for targetId gets type 999 and all are
            // saved in one transaction. With no rows, nothing happens: no broadcast, no toast, and
            // isfinish stays false.
            ChatDbManager chatDbManager=new ChatDbManager();
           List<ChatMessageBean> beans=chatDbManager.getAbstractDao().queryBuilder().where(ChatMessageBeanDao.Properties.UserName.eq(targetId)).build().list();
            if (beans!=null&&beans.size()>0) {
                for (int i=0;i<beans.size();i++){
                    beans.get(i).setType(999);
                }
                chatDbManager.getAbstractDao().updateInTx(beans);
                sendBroadcast(new Intent("com.android.qq.addfriend"));
                isfinish = true;
                Toast.makeText(this, getString(R.string.clear_ok), Toast.LENGTH_SHORT).show();
            }
        }else if(v.getId() == R.id.tv_img_and_file){//图片和文件
            Intent intent = new Intent(this, ImageAndFileActivity.class);
            intent.putExtra("jid", jid);
            startActivity(intent);
        } else if (v.getId() == R.id.de_set_chatroom_rl_numb||v.getId() == R.id.ll_gridview) {
            Intent intent = new Intent(ChatSettingActivity.this, GroupChooseActivity.class);
            intent.putExtra("title", this.getString(R.string.groupbody));
            intent.putExtra("num", memberList.size());
            intent.putExtra("flag", 1);
            intent.putExtra("data", JSON.toJSONString(memberList));
            intent.putExtra("jid", jid);
            intent.putExtra("subjectName", mDiscussionName);
            startActivityForResult(intent, 1);

        } else if (v.getId() == R.id.de_set_add) {
            // Starts a chooser activity by explicit component name in this app's package, passing
            // the current members as JSON and "request" 10; its result returns as requestCode 2
            // with the chosen uids.
            Intent intent = new Intent();
            String packageName = UtilsTool.getAppInfo(this);
            ComponentName componentName = new ComponentName(packageName, "com.gartelio.xtongda.content.ChoosePeoNoWxActivity");
            intent.setComponent(componentName);
            intent.putExtra("AddDiscuMember", JSON.toJSONString(memberList));
            intent.putExtra("request", 10);
            startActivityForResult(intent, 2);

        }else if(v.getId() == R.id.tv_history_search){//聊天历史记录
            Intent intent = new Intent(this, HistorySearchActivity.class);
            intent.putExtra("jid", targetId);
            intent.putExtra("subjectName", getIntent().getStringExtra("subjectName"));
            // requestCode 101 has no case in onActivityResult, so its result is ignored.
            startActivityForResult(intent, 101);
        }else if( v.getId() == R.id.textTitleName){
            // Only the eighth tap shows the debug row; later taps change nothing, and the count is
            // never reset.
            countVisible++;
            if(countVisible==8)
                rl_im_debug_1.setVisibility(View.VISIBLE);
        }
    }




    /**
     * 获取返回数据
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // Results are dropped with a toast when not connected, and only RESULT_OK is handled.
        super.onActivityResult(requestCode, resultCode, data);
        if(XmppConnectionManager.getInstance().getConnection()!=null){
            if(!XmppConnectionManager.getInstance().getConnection().isConnected()){
                Toast.makeText(getApplicationContext(),getString(R.string.connect_fail),Toast.LENGTH_LONG).show();
                return;
            }
        }else{
            Toast.makeText(getApplicationContext(),getString(R.string.connect_fail),Toast.LENGTH_LONG).show();
            return;
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Case 1: collects each member whose uid is among the returned ones, removes
                    // them, and joins their names and uids with commas; removing b and c gives
                    // "b,c" once the trailing comma is cut.
                    List<String> temp_delete_uids = JSON.parseArray(data.getStringExtra("deleteDiscuMember"), String.class);// 被移除的成员
                        List<UserBean> delete_UserBean = new ArrayList<>();
                        for (String uid : temp_delete_uids) {
                            int size = memberList.size();
                            for (int i = 0; i < size; i++) {
                                if (memberList.get(i).getUid().equals(uid))
                                    delete_UserBean.add(memberList.get(i));
                            }
                        }
                    String deleteName = "", deleteUid = "", ouid = "";
                    for (UserBean bean : delete_UserBean) {
                        deleteName = deleteName + bean.getName() + ",";
                        deleteUid = deleteUid + bean.getUid() + ",";
                        memberList.remove(bean);
                    }

                    // deleteName is non-empty only when at least one member matched, so isDelete
                    // becomes 2 only then; the last comma of each joined string is cut.
                    if (deleteName.length() > 0) {
                        deleteName = deleteName.substring(0, deleteName.length() - 1);
                        deleteUid = deleteUid.substring(0, deleteUid.length() - 1);
                        isDelete = 2;
                        if (delete_UserBean.size() > 0) {
                            for (int i = 0; i < delete_UserBean.size(); i++) {
                                ouid += delete_UserBean.get(i).getUid() + ",";
                            }
                        }
                    }
                    // Title, count and grid reflect the list after removal.
                    mTitle.setText(getString(R.string.setting_text, memberList.size()));
                    mNum.setText(getString(R.string.chat_setting_people_num, "" + memberList.size()));
                    adapter.notifyDataSetChanged();
                    break;
                case 2:
                    List<String> temp_uids = JSON.parseArray(data.getStringExtra("addDiscuMember"), String.class);// 选中的成员
                    // potionflag is the member count before adding. With 3 members and 5 returned
                    // uids, only the uids at positions 3 and 4 are checked; each address-book
                    // match is appended in address-book order.
                    final int potionflag = memberList.size();
                    if (userBeans != null)
                    for (UserBean bean : userBeans) {
                        for (int i = potionflag; i < temp_uids.size(); i++) {
                            if (temp_uids.get(i).equals(bean.getUid())) {
                                memberList.add(bean);
                            }
                        }
                    }
                    final List<UserBean> added = new ArrayList<>(memberList.subList(potionflag, memberList.size()));
                    final String subject = mDiscussionName;
                    // Invites, the server call and the notice run on a worker thread; the counts
                    // below update at once, before any invite is sent.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String nameStr = "";
                            String uidStr = "";
                            MultiUserChat xmuc = XmppUtil.getMuc(muc,jid);
                            // Invites go to the members appended above, copied before the thread
                            // starts. nameStr and uidStr are local to each run.
                            for (int i = 0; i < added.size(); i++) {
                                LogWriteUtils.saveContent2File("invite people ");
                                // Each invite goes to companyId plus uid plus "@" plus host, with
                                // the room name as the reason; the joined strings, e.g. "n1,n2"
                                // and "7,9", go to invitePeople and into the group notice.
                                xmuc.invite(ChatConst.companyId+added.get(i).getUid() + "@" + ChatConst.XMPP_HOST, subject);
                                nameStr += added.get(i).getUserName() + ",";
                                uidStr += added.get(i).getUid() + ",";
                            }
                            // With nothing added, the server call and the notice are skipped.
                            if (nameStr.length() > 0) {
                                nameStr = nameStr.substring(0, nameStr.length() - 1);
                                uidStr = uidStr.substring(0, uidStr.length() - 1);
                                invitePeople(uidStr, nameStr);
                                sendGroupMes(getString(R.string.invent) + nameStr + getString(R.string.into_group));
                            }
                        }
                    }).start();

                    mTitle.setText(getString(R.string.setting_text, memberList.size()));
                    mNum.setText(getString(R.string.chat_setting_people_num, "" + memberList.size()));
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Pins or unpins targetId through ChatHelp, then sends the shared refresh broadcast.
     */
    private class topListener implements SlipButton.OnChangedListener{
        @Override
        public void OnChanged(boolean CheckState) {
            if (CheckState)
                ChatHelp.getInstance(ChatSettingActivity.this).addTop(targetId);
            else
                ChatHelp.getInstance(ChatSettingActivity.this).deleteTop(targetId);
            sendBroadcast(new Intent("com.android.qq.addfriend"));
        }
    }
    /**
     * Maps the switch state to "1" or "0" for setDisturb.
     */
    private class DisturbListener implements SlipButton.OnChangedListener{
        @Override
        public void OnChanged(boolean CheckState) {
           if (CheckState)
               setDisturb("1");
            else
               setDisturb("0");
        }
    }
    /**
     * Posts flag 16 with the list_id from getDisturb, the requested type and the user's uid to
     * /im/updateMsgFree. Only a status of "ok" or "IMok" counts as success.
     */
    private void setDisturb(final String isDisturb) {
        RequestParams params = new RequestParams();
        params.put("flag", "16");
        params.put("list_id", mListId);//str
        params.put("type",isDisturb);//str
        params.put("set_uid", ChatConst.uid);//str
        XutilsTool.RequestPost_Host(ChatConst.host + "/im/updateMsgFree", params, new RequestListener() {
            @Override
            public void onSuccess(Object obj) {
                JSONObject object = JSON.parseObject(obj.toString());
                if (object.getString("status").equals("ok") || object.getString("status").equals("IMok")) {
                    // Success toggles msg_free whatever isDisturb is, copies it to ChatActivity's
                    // static field, sets the switch and stores isDisturb in ChatHelp.
                    if (msg_free)
                        msg_free = false;
                    else
                        msg_free = true;
                    ChatActivity.msg_free=msg_free;
                    mDisturb.setChange(msg_free);
                    ChatHelp.getInstance(ChatSettingActivity.this).setDisburt(targetId,isDisturb);
                } else {
                    // Rejection: the switch is set opposite to its current NowChoose, and ChatHelp
                    // stores the opposite of the request, so a request of "1" stores "0".
                    mDisturb.setChange(!mDisturb.NowChoose);
                    if(isDisturb.equals("1"))
                       ChatHelp.getInstance(ChatSettingActivity.this).setDisburt(targetId,"0");
                    else
                       ChatHelp.getInstance(ChatSettingActivity.this).setDisburt(targetId,"1");
                    Toast.makeText(getApplicationContext(), getString(R.string.set_fail), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Object obj) {
                Toast.makeText(getApplicationContext(), getString(R.string.set_fail), Toast.LENGTH_LONG).show();
                mDisturb.setChange(!mDisturb.NowChoose);
                if(isDisturb.equals("1"))
                    ChatHelp.getInstance(ChatSettingActivity.this).setDisburt(targetId,"0");
                else
                    ChatHelp.getInstance(ChatSettingActivity.this).setDisburt(targetId,"1");
            }
        });
    }
    /**
     * Sends "1" only when the switch is on and enabled, otherwise "0".
     */
    private class InviteMembereListener implements SlipButton.OnChangedListener{
        @Override
        public void OnChanged(boolean CheckState) {
            if (CheckState&&mInviteMembere.isEnabled())
                setInvite("1");
            else
                setInvite("0");
        }
    }

    /**
     * Posts flag 12 with the room id and check to /im/openInvite. isInvite changes only on "ok" or
     * "IMok" and is then passed to the ChatActivity instance; other statuses and failures only
     * show a toast.
     */
    private void setInvite(final String num) {
        RequestParams params = new RequestParams();
        params.put("flag", "12");
        params.put("room_id", targetId);
        params.put("check", num);
        XutilsTool.RequestPost_Host(ChatConst.host + "/im/openInvite", params, new RequestListener() {

            @Override
            public void onSuccess(Object obj) {
                JSONObject object = JSON.parseObject(obj.toString());
                if (object.getString("status").equals("ok") || object.getString("status").equals("IMok")) {
                    if(TextUtils.equals("0",num))
                        isInvite=false;
                    else if(TextUtils.equals("1",num))
                        isInvite=true;
                    ChatActivity.instance().setrInvite(isInvite);
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.set_fail), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Object obj) {
                Toast.makeText(getApplicationContext(), getString(R.string.set_fail), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Posts flag 10 with the room id and new name to /im/updateRoomName; both callbacks are empty,
     * so the outcome is not checked.
     */
    private void changeRoomName(String roomName) {
        RequestParams params = new RequestParams();
        params.put("flag", "10");
        params.put("room_id", targetId);
        params.put("room_name", roomName);
        XutilsTool.RequestPost_Host(ChatConst.host + "/im/updateRoomName", params, new RequestListener() {

            @Override
            public void onSuccess(Object obj) {
            }

            @Override
            public void onFailure(Object obj) {
            }
        });
    }

    /**
     * 邀请人加入群
     *
     * @param invite_uid
     */
    private void invitePeople(String invite_uid, String userName) {
        // Posts flag 13 with the room id and the comma-joined uids to /im/getPersonToRoom;
        // userName is not sent, and the reply is only logged. It is called from the invite worker
        // thread.
        RequestParams params = new RequestParams();
        params.put("flag", "13");
        params.put("room_id", targetId);
        params.put("invite_uid", invite_uid);
        XutilsTool.RequestPost_Host(ChatConst.host + "/im/getPersonToRoom", params, new RequestListener() {

            @Override
            public void onSuccess(Object obj) {
                LogUtil.e("result", obj.toString() + " ");
                LogWriteUtils.saveContent2File("invite people success from OA message="+ obj.toString());

            }

            @Override
            public void onFailure(Object obj) {
                LogWriteUtils.saveContent2File("invite people fail from OA message="+ obj.toString());
                LogUtil.e("result", "fail");
            }
        });
    }

    /**
     * 删除人
     *
     * @param deleteuid
     */
    public void deletePeople(String deleteuid) {
        // Posts flag 11 with opt 1 and delete_uid to /im/getOutPerson; both callbacks are empty.
        RequestParams params = new RequestParams();
        params.put("flag", "11");
        params.put("room_id", targetId);
        params.put("delete_uid", deleteuid);//str
        params.put("opt","1");
        XutilsTool.RequestPost_Host(ChatConst.host + "/im/getOutPerson", params, new RequestListener() {
            @Override
            public void onSuccess(Object obj) {
            }

            @Override
            public void onFailure(Object obj) {
            }
        });
    }


    /**
     * 退出群聊或移除成员
     *
     * @param deleteUid
     */
    public void exitRoom(final String deleteUid) {
        // Posts flag 11 to /im/getOutPerson: a non-empty id sends delete_uid with opt 1, an empty
        // id only opt 2. On success, isDelete picks the outcome: 1 toasts and closes both screens,
        // 2 toasts the removal, and any other value, such as 0 after dissolving, closes both
        // screens without a toast.
        RequestParams params = new RequestParams();
        params.put("flag", "11");
        params.put("room_id", targetId);
        if (!TextUtils.isEmpty(deleteUid)) {
            params.put("delete_uid", deleteUid);
            params.put("opt", "1");
        }else{
            params.put("opt", "2");
        }
        XutilsTool.RequestPost_Host(ChatConst.host + "/im/getOutPerson", params, new RequestListener() {
            @Override
            public void onSuccess(Object obj) {
                LogUtil.e("TAG_GSB", "EXIT==" + obj.toString());
                LogWriteUtils.saveContent2File("exit room or remove people from OA  message=" + obj.toString());
                if (isDelete == 1) {
                    LogWriteUtils.saveContent2File("exit room success from OA");
                    Toast.makeText(getApplicationContext(), "退出群聊成功", Toast.LENGTH_LONG).show();
                    ChatActivity.getContext().finish();
                    finish();
                } else if (isDelete == 2) {
                    LogWriteUtils.saveContent2File("remove people success from OA");
                    Toast.makeText(getApplicationContext(), "移除成员成功", Toast.LENGTH_LONG).show();
                } else {
                    ChatActivity.getContext().finish();
                    finish();
                }
            }
            @Override
            public void onFailure(Object obj) {
                LogWriteUtils.saveContent2File("remove people or exit room fail" );
                Toast.makeText(ChatSettingActivity.this, R.string.chat_setting_exit_error, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 恢复群聊
     */
    private void reverRoom() {
        // Posts flag 11 with the room id to /im/roomRever. On success it announces the restore,
        // re-enables the group in ChatActivity, and resets isDissolve to 0 and the label to
        // dissolve, so the next tap offers dissolving again.
        RequestParams params = new RequestParams();
        params.put("flag", "11");
        params.put("room_id", targetId);
        XutilsTool.RequestPost_Host(ChatConst.host + "/im/roomRever", params, new RequestListener() {
            @Override
            public void onSuccess(Object obj) {
                LogWriteUtils.saveContent2File("recover group success from OA message="+ obj.toString());
                sendGroupMes(getString(R.string.restores_group));
                ChatActivity.instance().setIsGroupEnable(1);
                isDissolve = 0;
                mDelete.setText("解散群聊");
                Toast.makeText(ChatSettingActivity.this, getString(R.string.you_restore_group), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Object obj) {
                LogWriteUtils.saveContent2File("recover group fail from OA message="+ obj.toString());
                Toast.makeText(ChatSettingActivity.this, getResources().getString(R.string.chathf), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @SuppressLint("InflateParams")
    public void sendGroupMes(String message){
        Long times = TimeUtil.getNormolLongTime();
        String packetID= UUID.randomUUID().toString();
        Session session=new Session();
        session.setType("groupgeneral");
        session.setData(message);
        session.setName(ChatConst.username);
        session.setGroupname(mPeopleBean.getRname());
        session.setSend_time(TimeUtil.getMyStringTime(times));
        Message msg=new Message();
        msg.setPacketID(packetID);
        msg.setType(Message.Type.groupchat);
        msg.setBody(JSON.toJSONString(session));
        msg.setFrom(ChatConst.uid+"@"+ChatConst.XMPP_HOST);
        msg.setTo(jid);
        try {
            MultiUserChat mMuc = XmppUtil.getMuc(muc, jid);
           mMuc.sendMessage(msg);
            LogWriteUtils.saveContent2File("step: send message to open fire ");
        } catch (XMPPException e) {
            e.printStackTrace();
            LogWriteUtils.saveContent2File("step: send open fire fail");
            LogUtil.e("TAG_GSB","JSON-err==="+e.getMessage()+" =="+e.getStreamError());
        }
        sendGroupMsgToNet(packetID,message,times);
    }


    /**
     * Posts flag 1 to /im/putMessage with sender, room, of_from prefixed with ChatConst.specialid,
     * content, type "groupgeneral" and msg_type 1. On failure the object is cast to
     * RequestException to log its code and message.
     */
    public void sendGroupMsgToNet(String packetID,String message,long times){
        RequestParams params = new RequestParams();
        params.put("flag","1");
        params.put("from_uid",ChatConst.uid);
        params.put("uuid",packetID);
        params.put("to_uid",jid);
        params.put("of_from",ChatConst.specialid+ChatConst.uid+"@"+ChatConst.XMPP_HOST);
        params.put("of_to",jid);
        params.put("content",message);
        params.put( "type", "groupgeneral");
        params.put("stime",TimeUtil.getMyStringTime(times));
        params.put("msg_type","1");//群聊时为1

        XutilsTool.RequestPost_Host(ChatConst.host+"/im/putMessage", params, new RequestListener() {
            @Override
            public void onSuccess(Object obj) {
                LogUtil.e("TAG_GSB","JSON==="+obj.toString());
                LogWriteUtils.saveContent2File("step: send OA success message="+obj.toString());
            }
            @Override
            public void onFailure(Object obj) {
                LogWriteUtils.saveContent2File("step: send OA fail");
                RequestException ex= (RequestException) obj;
                LogUtil.e("TAG_GSB","JSON==="+"code:"+ex.getEcode()+" msg=="+ex.getMessage());
            }
        });
    }



    /**
     * A broadcast with action RELOAD_DATA reloads room details, members and flags through
     * getGroupInfo while this screen is registered.
     */
    public class ReLoadDataReceive extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, RELOAD_DATA)) {
                getGroupInfo(targetId);
            }
        }
    }

    private ReLoadDataReceive reLoadDataReceive;
    /**
     * Action string matched by ReLoadDataReceive.
     */
    public static final String RELOAD_DATA = "reload_data";

    @Override
    protected  void onDestroy() {
        // Sends the shared refresh broadcast, then removes the receiver that onCreate registered.
        super. onDestroy();
        sendBroadcast(new Intent("com.android.qq.addfriend"));
        unregisterReceiver(reLoadDataReceive);
    }


    /**
     * 恢复群聊弹框
     */
    private class reverGroupListener implements MyDialogTool.DialogCallBack {

        @Override
        public void setOnConfrimListener() {
            reverRoom();
        }

        @Override
        public void setOnCancelListener() {

        }
    }

    /**
     * 解散或恢复群聊弹框
     */
    private class ExitGroupListener implements MyDialogTool.DialogCallBack {

        /**
         * Confirm: with isDissolve 0 it announces the dissolve, sets isDelete to 0 and calls
         * exitRoom with an empty id, which sends opt 2 and on success closes both screens; the
         * toast shows without waiting for the reply. With -1 it calls reverRoom. Cancel does
         * nothing.
         */
        @Override
        public void setOnConfrimListener() {
            if (isDissolve == 0) {
                sendGroupMes(getString(R.string.disband_group));
               isDelete = 0;
               exitRoom("");
                Toast.makeText(ChatSettingActivity.this, getString(R.string.you_disband_group), Toast.LENGTH_SHORT).show();
            } else if (-1 == isDissolve) {
                reverRoom();
            }
        }

        @Override
        public void setOnCancelListener() {

        }
    }

    @Override
    public void onBackPressed() {
        // Returns invite state, subject, cleared flag and member count with RESULT_CODE_INVITE. The
        // back icon also ends here.
        Intent intent=new Intent();
        intent.putExtra("rInvite",isInvite);
        intent.putExtra("subj",mChatRoomName.getText().toString());
        intent.putExtra("finish",isfinish);
        // The member count is sent as a string, e.g. "5".
        intent.putExtra("people_num",""+memberList.size());
        setResult(ChatActivity.RESULT_CODE_INVITE,intent);
        finish();
    }

    private void getDisturb() {
        // Posts flag 17 to /im/getPriv. When mConversationType is true, of_to is targetId plus "@"
        // and the host with msg_type 0; otherwise it is targetId as is with msg_type 1.
        RequestParams params = new RequestParams();
        params.put("flag", "17");//str
        params.put("of_from", ChatConst.uid+"@"+ChatConst.XMPP_HOST);//str
        if(mConversationType) {
            params.put("of_to", targetId+"@"+ChatConst.XMPP_HOST);
            params.put("msg_type", "0");//str   0 表示单聊 1表示群聊
        }else{
            params.put("of_to", targetId);
            params.put("msg_type", "1");
        }
        LogUtil.e("TAG_GSB","DISTURB===="+params.JsonParams.toString());
        XutilsTool.RequestPost_Host(ChatConst.host + "/im/getPriv", params, new RequestListener() {

            @Override
            public void onSuccess(Object obj) {
                try {
                    LogUtil.e("TAG_GSB","DISTURB-obj===="+obj.toString());
                    JSONObject object = JSON.parseObject(obj.toString());
                    // list_id is kept for setDisturb. rinvite and msg_free are read only when
                    // "rinvite" is present, each true only for "1", and msg_free's raw value is
                    // also stored in ChatHelp.
                    mListId=object.getString("list_id");
                    if(object.containsKey("rinvite")) {//群聊特有
                        isInvite = object.getString("rinvite").equals("1");
                        msg_free = object.getString("msg_free").equals("1");
                        ChatHelp.getInstance(ChatSettingActivity.this).setDisburt(targetId,object.getString("msg_free"));
                    }
                    // Any parse exception shows a network error toast and the view is not shown,
                    // but the dialog is still dismissed.
                    showViewByConversationType();
                } catch (Exception e) {
                    Toast.makeText(ChatSettingActivity.this, getResources().getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object obj) {
                LogUtil.e("result", " " + obj.toString());
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }
}
