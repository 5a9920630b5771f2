// Stand-in for the Tencent video-meeting login manager: keeps the app id, secret key and user in memory and reports success; no network.
package com.tencent.liteav.login.model;

public class ProfileManager {
    private static final ProfileManager INSTANCE = new ProfileManager();

    private int sdkAppId;
    private String secretKey;
    private UserModel userModel = new UserModel();

    public interface ActionCallback {
        void onSuccess();

        void onFailed(int code, String msg);
    }

    public static ProfileManager getInstance() {
        return INSTANCE;
    }

    public void setSDKAPPIDs(int sdkAppId) {
        this.sdkAppId = sdkAppId;
    }

    public void setSECRETKEY(String secretKey) {
        this.secretKey = secretKey;
    }

    public void login(String userId, String token, ActionCallback callback) {
        UserModel model = new UserModel();
        model.userId = userId;
        userModel = model;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public UserModel getUserModel() {
        return userModel;
    }
}
