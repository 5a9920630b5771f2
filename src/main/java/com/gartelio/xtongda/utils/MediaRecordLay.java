/*
 * Press-and-hold voice recording button. AudioRecorder, called directly or through
 * requestPermissions, sets mReady and asks the shared MediaRecordManager to prepare. Its
 * wellPrepared callback posts MSG_AUDIO_PREPARED, and mhandler then shows the dialog and starts a
 * pool-thread timer, but only if the finger is still down. The timer adds 0.1 to mTime every 100
 * ms, posts voice-level updates and posts an overtime finish at OVERTIME. On release, mTime and
 * mCurrentState choose between too short, finished and cancelled; a finished file that fails the
 * file check becomes message -4 on mp3handler instead of a listener call.
 */
package com.gartelio.xtongda.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gaosubo.permissiongen.PermissionGen;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.gaosubo.permissiongen.internal.Utils;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.content.WorkFlowWebActivity;
import com.jalnelor.chatdemo.ui.widget.audioview.DialogManager;
import com.jalnelor.chatdemo.ui.widget.audioview.MediaRecordManager;
import com.jalnelor.chatdemo.xmppUtil.ThreadPoolUtils;

import java.math.BigDecimal;
import java.util.List;

/**
 * 主要是AudioState改变的几种状态触发事件 录音类
 *
 */
public class MediaRecordLay extends LinearLayout implements
		MediaRecordManager.AudioStageListener {
	/**
	 * 初始 未录音状态
	 */
	private static final int STATE_NORMAL = 1;
	/**
	 * 初始录音状态
	 */
	private static final int STATE_RECORDING = 2;

	/**
	 * 松开手指取消
	 */
	private static final int STATE_WANT_TO_CANCEL = 3;
	/**
	 * 表示录音准备完成
	 */
	private static final int MSG_AUDIO_PREPARED = 0x110;
	/**
	 * 更新麦克风音量，变换图片
	 */
	private static final int MSG_VOICE_CHANGE = 0x111;
	private static final int MSG_DIALOG_DIMISS = 0x112;
	/**
	 * 超时录音，自动发送
	 */
	private static final int MSG_OVERTIME_SEND = 0x113;
	/**
	 * 最长录制时间
	 */
	private static final int OVERTIME = 60;

	/**
	 * 录制时间
	 */
	private volatile float mTime = 0;

	/**
	 * 是否可以录音，在AudioRecorder()里面修改值，表示可以录音 以免录音文件还未准备录制时，就调用
	 * perpareAudio方法
	 */
	private boolean mReady;

	/**
	 * 在长按开始录音时，Dialog还未准备完成展示时，就松开了手指，该用来处理这种特殊情况
	 */
	private boolean isTouch = false;

	/**
	 * 当前是在录音吧
	 */
	private volatile boolean isRecording = false;

	/**
	 * 当前状态
	 */
	private int mCurrentState = STATE_NORMAL;

	/**
	 * Set only through setDialogManager and used without null checks by the handlers and touch
	 * paths, so it must be set before recording starts.
	 */
	private DialogManager mDialogManager;
	private MediaRecordManager mAudioManager;

	public MediaRecordLay(Context context) {
		this(context, null);
	}

	public MediaRecordLay(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAudioManager = MediaRecordManager.getInstance();
		mAudioManager.setOnAudioStageListener(MediaRecordLay.this);
		mAudioManager.setHandle(mp3handler);
	}

	/**
	 * Below Marshmallow the recording is prepared at once; otherwise a denied permission starts a
	 * PermissionGen request from getContext(), which must be an Activity, and only a success for
	 * request code 300 reaches AudioRecorder through its annotation.
	 */
	@TargetApi(23)
	public void requestPermissions(Object object, int requestCode,
			String[] permissions) {
		if (!Utils.isOverMarshmallow()) {
			AudioRecorder();
			return;
		}
		List<String> deniedPermissions = Utils.findDeniedPermissions(
				Utils.getActivity(object), permissions);

		if (deniedPermissions.size() > 0) {
			PermissionGen.needPermission((Activity) getContext(), requestCode,
					permissions);
		} else {
			AudioRecorder();
		}
	}

	/**
	 * mListener.onStart() is called without a null check, so the listener must be set first;
	 * mReady is set before prepareAudio, so ACTION_UP can tell a prepared session from an
	 * unprepared one.
	 */
	@PermissionSuccess(requestCode = 300)
	public void AudioRecorder() {
		// 表示可以准备录音文件了
		this.mListener.onStart();
		mReady = true;
		mAudioManager.prepareAudio();
	}

	/**
	 * Handles message -4, which this class sends when the file check fails and which is also
	 * handed to the manager through setHandle: toast voice_no_power, close the dialog, cancel and
	 * reset.
	 */
	private Handler mp3handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == -4) {
				Toast.makeText(getContext(),
						getContext().getString(R.string.voice_no_power), 0)
						.show();
				mDialogManager.dimissDialog();
				mAudioManager.cancel();
				reset();
			}
		}
	};

	public interface AudioFinishRecorderListener {
		void onFinished(float seconds, String filePath);

		void onStart();
	}

	private AudioFinishRecorderListener mListener;

	public void setDialogManager(WorkFlowWebActivity activity) {
		mDialogManager = new DialogManager(activity);
	}

	public void setAudioFinishRecorderListener(
			AudioFinishRecorderListener listener) {
		mListener = listener;
	}

	/**
	 * 录音计时线程
	 */
	private Runnable mGetVoiceLevelRunnable = new Runnable() {
		@Override
		public void run() {
			// Loops until isRecording is false, whether the UI paths or the loop itself set it;
			// e.g. once mTime reaches or passes 60 it is clamped to 60, the overtime message is
			// posted once and the loop exits.
			while (isRecording) {
				try {
					Thread.sleep(100);
					mTime += 0.1f;
					mhandler.sendEmptyMessage(MSG_VOICE_CHANGE);
					if (mTime >= OVERTIME) {
						mTime = OVERTIME;
						// 超时，自动发送
						mhandler.sendEmptyMessage(MSG_OVERTIME_SEND);
						isRecording = false;
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_AUDIO_PREPARED:
				// If the finger lifted before preparation finished, isTouch is false and neither
				// the dialog nor the timer starts.
				if (isTouch) {
					// 展示Dialog并启动录音
					mTime = 0;
					mDialogManager.showRecordingDialog();
					isRecording = true;
					ThreadPoolUtils.execute(mGetVoiceLevelRunnable);
				}
				break;
			case MSG_VOICE_CHANGE:
				mDialogManager.updateVoiceLevel(mAudioManager.getVoiceLevel(3));
				break;
			case MSG_DIALOG_DIMISS:
				isRecording = false;
				mDialogManager.dimissDialog();
				break;
			// Released before the file check and listener call; reset() then clears mReady, so a
			// later ACTION_UP only resets flags instead of finishing the recording a second time.
			case MSG_OVERTIME_SEND:
				mDialogManager.tooLong();
				mAudioManager.release();
				mhandler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS, 1300);
				if (mListener != null) {
					if (com.jalnelor.chatdemo.utils.FileUtil.chackfile(mAudioManager.getCurrentFilePath())
							)
						mListener.onFinished(mTime,
								mAudioManager.getCurrentFilePath());
					else
						mp3handler.sendEmptyMessage(-4);
				}

				isRecording = false;
				reset();
				break;
			}
		}
	};

	/**
	 * 录音准备完成后的回调
	 */
	@Override
	public void wellPrepared() {
		mhandler.sendEmptyMessage(MSG_AUDIO_PREPARED);

	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// 捕获到手指按下
			isTouch = true;
			changeState(STATE_RECORDING);
			break;
		case MotionEvent.ACTION_MOVE:
			if (isRecording) {
				// 如果手指上滑，取消录音。下滑，改变录音状态
				if (wantToCancel(x, y)) {
					changeState(STATE_WANT_TO_CANCEL);
				} else {
					changeState(STATE_RECORDING);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			isTouch = false;
			// mReady is false when AudioRecorder never ran or a reset already happened, such as
			// after overtime, so nothing is finished or cancelled.
			if (!mReady) {
				// 在准备之前就松开手指了
				reset();
				return super.onTouchEvent(event);
			}
			// 表示是长按录音后，松开手指
			if (!isRecording || mTime < 0.6f) {
				mDialogManager.tooShort();
				mAudioManager.cancel();
				mhandler.sendEmptyMessageDelayed(MSG_DIALOG_DIMISS, 1300);
			} else if (mCurrentState == STATE_RECORDING) {
				mDialogManager.dimissDialog();
				// 释放资源，并且回调正常的状态改变
				mAudioManager.release();
				if (mListener != null) {
					// 改变时间保留位数
					BigDecimal b = new BigDecimal(mTime);
					float f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP)
							.floatValue();
					if (com.jalnelor.chatdemo.utils.FileUtil.chackfile(mAudioManager.getCurrentFilePath()))
						mListener.onFinished(f1,
								mAudioManager.getCurrentFilePath());
					else
						mp3handler.sendEmptyMessage(-4);
				}
			} else if (mCurrentState == STATE_WANT_TO_CANCEL) {
				// Released in the cancel zone: the recording is dropped and the listener is not
				// called.
				mAudioManager.cancel();
				mDialogManager.dimissDialog();
			}
			isRecording = false;
			reset();
			break;
		case MotionEvent.ACTION_CANCEL:
			isTouch = false;
			if (mReady) {
				mAudioManager.cancel();
				mDialogManager.dimissDialog();
			}
			reset();
			break;

		}

		return super.onTouchEvent(event);

	}

	/**
	 * 恢复标志位
	 */
	private void reset() {
		isRecording = false;
		changeState(STATE_NORMAL);
		mReady = false;
		mTime = 0;
	}

	/**
	 * 手指移出该范围时视为取消录音
	 */
	private static final int DISTANCE_Y_CANCEL = 50;

	private boolean wantToCancel(int x, int y) {
		// x outside [0, width], or y more than 50 px beyond the top or bottom, means cancel; on a
		// 100 px tall view, y = -60 or 151 cancels and y = -50 does not.
		if (x < 0 || x > getWidth()) {
			return true;
		}
		if (y < -DISTANCE_Y_CANCEL || y > getHeight() + DISTANCE_Y_CANCEL) {
			return true;
		}
		return false;
	}

	/**
	 * 改变状态
	 */
	private void changeState(int state) {
		if (mCurrentState != state) {
			mCurrentState = state;
			switch (mCurrentState) {
			case STATE_NORMAL:
				break;
			case STATE_RECORDING:
				if (isRecording) {
					mDialogManager.recording();
				}
				break;
			case STATE_WANT_TO_CANCEL:
				mDialogManager.wantToCancel();
				break;
			default:
				break;
			}

		}
	}
}
