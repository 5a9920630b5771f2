/*
 * Checks a licence for the signing view and then logs a user in on it, folding every failure code
 * into one returned text. A name starting with the demo prefix skips the licence check and logs in
 * with mode 4. Any other name first goes through the licence mode stored in shared preferences
 * under Constant.AUTHORIZATION_TYPE, then logs in with mode 2. The caller gets "ok" only when the
 * steps taken all succeed, otherwise "fail-" followed by the collected codes.
 */
package com.gartelio.xtongda.qianzhang.utils;

import android.content.Context;
import android.text.TextUtils;

import com.dianju.showpdf.DJContentView;

import java.io.IOException;

public class CommonUtil {

    /**
     *  授权，并且登录用户
     * @param context            环境
     * @param djContentView      签章view
     * @param loginName          登录用户名
     * @return                   异常日志
     */
    public static String login(final Context context, final DJContentView djContentView, String loginName) {
        // Failure details are appended to this prefix, which is replaced by "ok" only on full
        // success.
        String result = "fail-";
        if(TextUtils.isEmpty(loginName)) {
            return result + "空的登录名!";
        }

        // Names such as HWSEALDEMO1 also match this prefix and return here without any licence
        // check.
        if(loginName.startsWith("HWSEALDEMO")) {
            int login = djContentView.login(loginName, 4, "");
            if (login == 1) {
                result = "ok";
            } else if (login == 2) {
                result += "login=" + login;
            } else {
                result += "login=" + login;
            }
            return result;
        }

        int verifyRes = -1;
        String verifyRes0 = "";
        // With no stored value the default "1" selects the locally stored licence text.
        String type = ClfUtil.getSPString(context, Constant.AUTHORIZATION_TYPE, Constant.AUTHORIZATION_TYPE_DEFAULT);
        switch (type) {
            case "1"://本地授权文件
                String verifyLic = ClfUtil.getSPString(context, Constant.VERIFY_LIC, Constant.VERIFY_LIC_DEFAULT);
                verifyRes = djContentView.verifyLic(verifyLic);
                if (verifyRes == 1) {
                } else {
                    result += "verifyRes=" + verifyRes + ";";
                }
                break;
            case "2"://在线授权
                try {
                    verifyRes0 = djContentView.getLicOnline("", "");
                } catch (IOException e) {
                    e.printStackTrace();
                    return result + e.getMessage();
                }
                // Only the exact reply "ok" counts as success, so null or empty text also fails.
                if (TextUtils.isEmpty(verifyRes0) || !verifyRes0.equals("ok")) {
                    result += "verifyRes1=" + verifyRes0 + ";";
                } else {
                }
                break;
            case "3":
                verifyRes = djContentView.verifyLic();
                if (verifyRes == 1) {
                } else {
                    result += "verifyRes=" + verifyRes + ";";
                }
                break;
            default:
                return result + "异常的授权模式!";
        }

        // Login still runs after a licence failure, so both codes can appear; for example
        // verifyRes 0 and login 3 give "fail-verifyRes=0;loginRes=3".
        int login = djContentView.login(loginName, 2, "");
        if (login == 1) {
        } else {
            result += "loginRes=" + login;
        }

        // The mode not taken leaves verifyRes at -1 and verifyRes0 empty, so only the chosen mode
        // can make t1 true.
        boolean t1 = verifyRes == 1 || "ok".equals(verifyRes0);
        boolean t2 = login == 1;
        if (t1 && t2) {
            result = "ok";
        }

        return result;
    }

}
