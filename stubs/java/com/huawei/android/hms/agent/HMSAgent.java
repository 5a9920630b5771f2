// Stand-in for the Huawei HMS agent: connects at once and keeps the push token in memory; no network.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

import java.util.UUID;

public final class HMSAgent {
    public static final int SUCCESS = 0;
    public static final int INVALID_PARAM = -1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HMSAgent() {
    }

    public static void connect(Activity activity, final ConnectHandler handler) {
        report(new Runnable() {
            @Override
            public void run() {
                handler.onConnect(SUCCESS);
            }
        });
    }

    private static void report(Runnable r) {
        MAIN.post(r);
    }

    public static final class Push {
        private static String token;

        private Push() {
        }

        /** Issues a token once and keeps it; later calls keep the same token. */
        public static void getToken(final GetTokenHandler handler) {
            synchronized (Push.class) {
                if (token == null) {
                    token = UUID.randomUUID().toString().replace("-", "");
                }
            }
            report(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(SUCCESS);
                }
            });
        }

        public static void deleteToken(String deleted, final DeleteTokenHandler handler) {
            final int code;
            synchronized (Push.class) {
                if (TextUtils.isEmpty(deleted)) {
                    code = INVALID_PARAM;
                } else {
                    if (deleted.equals(token)) {
                        token = null;
                    }
                    code = SUCCESS;
                }
            }
            report(new Runnable() {
                @Override
                public void run() {
                    handler.onResult(code);
                }
            });
        }

        public static synchronized String currentToken() {
            return token;
        }
    }
}
