package com.gartelio.xtongda.utils;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 指纹信息：用已录入指纹的 id 列表判断开启指纹登录后指纹是否有增删
 */
public class FingerprintUtil {
    private static final String SP_KEY = "sp_local_fingerprint_info";

    /**
     * 已录入指纹的 id，逗号分隔；设备不支持或取不到时为空串
     */
    public static String getFingerprintInfoString(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            if (manager == null) {
                return "";
            }
            Method method = FingerprintManager.class.getMethod("getEnrolledFingerprints");
            Object list = method.invoke(manager);
            if (list instanceof List) {
                for (Object fingerprint : (List<?>) list) {
                    Method getId = fingerprint.getClass().getMethod("getBiometricId");
                    if (sb.length() > 0) {
                        sb.append(",");
                    }
                    sb.append(getId.invoke(fingerprint));
                }
            }
        } catch (Exception e) {
            LogUtil.e("FingerprintUtil", String.valueOf(e));
        }
        return sb.toString();
    }

    /**
     * 当前指纹信息与开启指纹登录时保存的是否不同
     */
    public static boolean isLocalFingerprintInfoChange(Context context) {
        String saved = SPUtil.getInstance().getString(SP_KEY);
        return !TextUtils.equals(saved, getFingerprintInfoString(context));
    }
}
