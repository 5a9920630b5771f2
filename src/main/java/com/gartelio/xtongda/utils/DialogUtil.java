package com.gartelio.xtongda.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gartelio.xtongda.R;

/**
 * 全局唯一的加载进度框。可在任意线程调用，界面操作都放到主线程执行。
 */
public class DialogUtil {
    private static DialogUtil instance;
    private ProgressDialog progressDialog;

    private DialogUtil() {
    }

    public static synchronized DialogUtil getInstance() {
        if (instance == null) {
            instance = new DialogUtil();
        }
        return instance;
    }

    public void showProgressDialog(Context context) {
        showProgressDialog(context, null);
    }

    public void showProgressDialog(final Context context, final String text) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                show(context, text);
            }
        });
    }

    public void dismissProgressDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    public boolean isDialogShow() {
        return progressDialog != null && progressDialog.isShowing();
    }

    private void show(Context context, String text) {
        // 进度框只能挂在未关闭的 Activity 上
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        String message = TextUtils.isEmpty(text) ? context.getString(R.string.loading) : text;
        if (progressDialog != null && progressDialog.getOwnerActivity() == context
                && progressDialog.isShowing()) {
            progressDialog.setMessage(message);
            return;
        }
        dismiss();
        progressDialog = new ProgressDialog(context);
        progressDialog.setOwnerActivity((Activity) context);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void dismiss() {
        if (progressDialog != null) {
            Activity owner = progressDialog.getOwnerActivity();
            try {
                if (progressDialog.isShowing() && owner != null && !owner.isDestroyed()) {
                    progressDialog.dismiss();
                }
            } catch (RuntimeException e) {
                LogUtil.e("DialogUtil", e.getMessage());
            }
            progressDialog = null;
        }
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
