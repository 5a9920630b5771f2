package com.jalnelor.chatdemo.utils;

import android.os.CountDownTimer;

/**
 * 倒计时，每隔 countDownInterval 毫秒回调 onTick，到时回调 onFinish。
 */
public class CountDownTool extends CountDownTimer {
    private final ICountListener listener;

    public interface ICountListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    public CountDownTool(long millisInFuture, long countDownInterval, ICountListener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        listener.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        listener.onFinish();
    }
}
