/*
 * Writes either a top-level comment on a post or a reply to an existing comment, depending on the
 * launching intent. With flag 4 only the post id wid is taken and tid and cid stay empty. Any
 * other flag, including a missing one, which defaults to 1, reads a ReplyBean from the "data"
 * extra for wid, tid and cid. requestData picks the endpoint from whether tid is empty. On success
 * it returns the caller's position extra with RESULT_OK.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.ReplyBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.MyDialogTool;

/**
 * 说说评论界面
 */
public class SNSWriteCommentActivity extends BaseActivity {
	private TextView mTitle, mSend;
	private EditText mInput;
	private int flag;
	private ReplyBean mReplyBean;
	private String wid, tid, cid;
	private int position;
	/**
	 * Blank input only shows a toast; any non-empty text, even whitespace, is sent.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mInput.getText().toString().equals("")) {
				ShowToast("说点什么吧");
			} else {
				requestData();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sns_write_comment);
		mTitle = (TextView) findViewById(R.id.textTitleName);
		mSend = (TextView) findViewById(R.id.textTitleRight);
		mSend.setText("发表");
		mInput = (EditText) findViewById(R.id.sns_write_comment);
		mSend.setOnClickListener(mOnClickListener);
		flag = getIntent().getIntExtra("flag", 1);
		position = getIntent().getIntExtra("position", 0);
		if (flag == 4) {
			mTitle.setText("写评论");
			mInput.setHint("我也说一句...");
			wid = getIntent().getStringExtra("wid");
			tid = "";
			cid = "";
		} else {
			// This path requires a "data" extra; the ReplyBean's uid becomes the reply target tid.
			mReplyBean = (ReplyBean) getIntent().getSerializableExtra("data");
			wid = mReplyBean.getWid();
			tid = mReplyBean.getUid();
			cid = mReplyBean.getCid();
			mTitle.setText("回复" + mReplyBean.getUserName());
			mInput.setHint("回复@" + mReplyBean.getUserName() + ":");
		}
	}

	@Override
	public void back(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		// Only non-empty input triggers the exit confirmation; empty input closes at once.
		if (!mInput.getText().toString().equals("")) {
			MyDialogTool.showCustomDialog(this, "是否退出编辑?", new MyDialogTool.DialogCallBack() {
				@Override
				public void setOnConfrimListener() {
					AppManager.getAppManager().finishActivity(SNSWriteCommentActivity.this);
				}
				@Override
				public void setOnCancelListener() {
				}
			});
		} else {
			AppManager.getAppManager().finishActivity(this);
		}
	}

	private void requestData() {
		RequestParams params = new RequestParams();
		params.put("wid", wid);
		String url;
		// The endpoint depends on tid, not on flag, so a reply whose ReplyBean uid is empty is
		// sent as a top-level comment without cid.
		if (tid.isEmpty()) {
			url = "/weChatComment/insertWeChatComment";
		} else {
			params.put("wid", wid);
			params.put("cid", cid);
			params.put("tid", tid);
			url = "/weChatCommentReply/insertWeChatCommentReply";
		}
		params.put("message", mInput.getText().toString());
		RequestPost_Host(url, params, new RequestListener() {
			@Override
			public void onSuccess(Object response) {
				JSONObject json = JSON.parseObject(response.toString());
				if (json.getString("flag").equals("true")) {
					Intent data = new Intent();
					// The position passed in at launch is echoed back, defaulting to 0 when none
					// was given.
					data.putExtra("position", position);
					setResult(RESULT_OK, data);
					AppManager.getAppManager().finishActivity(SNSWriteCommentActivity.this);
				} else {
					ShowToast(JSON.parseObject(response.toString()).getString("msg"));
				}
			}
			@Override
			public void onFailure(Object error) {
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}
}
