// Stand-in for the Tencent video-meeting demo's logged-in user.
package com.tencent.liteav.login.model;

public class UserModel {
    public String userId;
    public String userAvatar;
}
