/*
 * Shows the screen for agreeing to a friend request by inflating its layout when the activity is
 * created.
 */
package com.gartelio.xtongda.content;

import android.os.Bundle;

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;

public class ImAgreeAddFriendActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No views are looked up or bound after the layout is set.
        setContentView(R.layout.activity_im_agree_add_friend);
    }

    private void addFriend() {
        RequestParams params = new RequestParams();
        params.put("fuids", "fuids");
        params.put("message", "message");
        params.put("userId", "userId");
        RequestPost_Host("/imfriends/updatePass", null, new RequestListener() {
            @Override
            public void onSuccess(Object obj) {

            }

            @Override
            public void onFailure(Object msg) {

            }
        });
    }
}
