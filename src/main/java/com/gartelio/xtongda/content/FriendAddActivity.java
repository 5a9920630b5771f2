/*
 * Sends a friend request, with an optional message, to the users passed in the "uids" extra. Their
 * ids are joined into one comma-separated string when the screen opens. That string is posted with
 * the typed message to the add-friend endpoint when the title bar's right button is tapped. A
 * "true" flag closes the screen; any other reply, or a network failure, shows a retry message and
 * keeps the screen open.
 */
package com.gartelio.xtongda.content;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendAddActivity extends BaseActivity {
    private EditText et_input_msg;
    private List<UserBean> userList;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_add);
        userList=new ArrayList<>();
        // The extra replaces the empty list created just above; when it is missing or empty, uids
        // stays at its initial value.
        userList=(List<UserBean>)getIntent().getSerializableExtra("uids");
        if(userList!=null&&userList.size()>0){
            for(int i=0;i<userList.size();i++){
                // Each id is followed by a comma, so ids 7 and 9 give "7,9," with a trailing
                // comma.
                uids=uids+userList.get(i).getUid()+",";
            }
        }
        et_input_msg=(EditText)findViewById(R.id.et_input_msg);
        TextView textTitle = (TextView) findViewById(R.id.textTitleName);
        textTitle.setText("添加好友");
        TextView tv_right = (TextView) findViewById(R.id.textTitleRight2);
        tv_right.setText("发送");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFriend();
            }
        });
    }
    /**
     * This initializer runs when the object is constructed, before onCreate appends to it. Every
     * tap of Send posts this same string.
     */
    private String uids="";
    private void addFriend(){
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("fuids", uids);
        params.put("message", et_input_msg.getText().toString());

        RequestPost_Host("/imfriends/addFriend", params, new RequestListener() {
            @Override
            public void onSuccess(Object o) {
                // On success the progress dialog is dismissed only after the result toast, on both
                // branches.
                JSONObject json = JSON.parseObject(o.toString());
                if(TextUtils.equals("true",json.getString("flag"))){
                    ShowToast("发送成功，请等待对方答复！");
                    finish();
                }else{
                    ShowToast("添加失败，请重试");
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object o) {
                DialogUtil.getInstance().dismissProgressDialog();
                ShowToast("添加失败，请重试");
            }
        });
    }
}
