/*
 * Shows one pending friend request and lets the user accept or reject it. onCreate reads the
 * request id from the intent extra "uid", and init binds the views before getUserInfo posts that
 * id as frdId to load the requester's avatar, name and message. The frdId returned by the server
 * is cached in a field, and agree later sends it with a pass code to record the decision, closing
 * the screen on success. Each request opens the shared progress dialog and dismisses it in both
 * callbacks.
 */
package com.gartelio.xtongda.content;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.view.CircleImageView;

/**
 * 好友申请界面
 */

public class VerifyFriendApplyActivity extends BaseActivity implements View.OnClickListener {
    private CircleImageView iv_verify_avatar;
    private TextView tv_verify_name;
    private TextView tv_verify_msg;
    private TextView tv_verify_agress;
    private TextView tv_verify_noagress;
    /**
     * Request id passed in by the caller; it is sent to the server under the key frdId.
     */
    private String userid = "";
    private String  avatar = "";
    /**
     * Filled from the lookup response and sent back by agree; it stays empty if the lookup failed
     * or has not returned yet.
     */
    private String  frdId = "";
    private String  fuid = "";
    private String  message = "";
    private String  pass = "";
    private String  uid = "";
    private String  userName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_friend_apply);
        // May be null when the extra is absent; the value is put into the request as it is.
        userid = getIntent().getStringExtra("uid");
        init();
    }

    //初始化控件
    private void init(){

        iv_verify_avatar = (CircleImageView)findViewById(R.id.iv_verify_avatar);
        tv_verify_name = (TextView)findViewById(R.id.tv_verify_name);
        tv_verify_msg = (TextView)findViewById(R.id.tv_verify_msg);
        tv_verify_agress = (TextView)findViewById(R.id.tv_verify_agress);
        tv_verify_agress.setOnClickListener(this);
        tv_verify_noagress = (TextView)findViewById(R.id.tv_verify_noagress);
        tv_verify_noagress.setOnClickListener(this);
        // Called last so every view is bound before the response callback writes into it.
        getUserInfo();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.tv_verify_agress:
                // The server receives pass "1" for accept and "2" for reject; both buttons go
                // through the same request.
                agree("1");
                break;
            case R.id.tv_verify_noagress:
                agree("2");
                break;
        }

    }

    private void getUserInfo(){
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params=new RequestParams();
        params.put("frdId",userid);
        RequestPost_Host("/imfriends/geImfriendsById", params , new RequestListener() {
            @Override
            public void onSuccess(Object object)
            {
                JSONObject js = JSON.parseObject(object.toString());
                // The flag arrives as a string, and TextUtils.equals is null-safe, so a missing
                // flag falls into the failure branch.
                if (TextUtils.equals("true", js.getString("flag"))){
                    JSONObject object1 = js.getJSONObject("object");
                    avatar = object1.getString("avatar");
                    frdId = object1.getString("frdId");
                    fuid = object1.getString("fuid");
                    message = object1.getString("message");
                    pass = object1.getString("pass");
                    uid = object1.getString("uid");
                    userName = object1.getString("userName");
                    UtilsTool.imageload(VerifyFriendApplyActivity.this, iv_verify_avatar, avatar);
                    tv_verify_name.setText(userName);
                    tv_verify_msg.setText(message);
                }else {
                    ShowToast("获取信息失败");
                }
                DialogUtil.getInstance().dismissProgressDialog();

            }

            @Override
            public void onFailure(Object msg)
            {
                // A transport failure only closes the dialog, leaving the views blank and frdId
                // empty.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    private void agree(String state){
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params=new RequestParams();
        params.put("frdId",frdId);
        params.put("pass",state);
        RequestPost_Host("/imfriends/updatePass", params , new RequestListener() {
            @Override
            public void onSuccess(Object object)
            {
                JSONObject js = JSON.parseObject(object.toString());
                if (TextUtils.equals("true", js.getString("flag"))){
                    ShowToast("操作成功");
                    // Finishing only on a true flag lets the user retry from the same screen after
                    // a rejected update.
                    finish();
                }else {
                    ShowToast("操作失败,请重试");
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object msg)
            {
                ShowToast("操作失败,请重试");
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

}
