// Stand-in for the Baidu ASR demo's listener that posts recognition status messages to a handler.
package com.baidu.aip.asrwakeup3.core.recog.listener;

import android.os.Handler;
import android.os.Message;

import com.baidu.aip.asrwakeup3.core.recog.RecogResult;

public class MessageStatusRecogListener extends ChainRecogListener {
    public static final int STATUS_READY = 1;
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_ERROR = 3;
    public static final int STATUS_EXIT = 4;

    private final Handler handler;

    public MessageStatusRecogListener(Handler handler) {
        this.handler = handler;
    }

    private void send(int status, String text) {
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, status, text));
        }
    }

    @Override
    public void onAsrReady() {
        send(STATUS_READY, "引擎就绪，可以开始说话");
    }

    @Override
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        send(STATUS_FINISHED, "识别结束：" + (results != null && results.length > 0 ? results[0] : ""));
    }

    @Override
    public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, RecogResult recogResult) {
        send(STATUS_ERROR, "识别错误：" + errorCode + "," + subErrorCode + "," + descMessage);
    }

    @Override
    public void onAsrExit() {
        send(STATUS_EXIT, "识别引擎结束并空闲中");
    }
}
