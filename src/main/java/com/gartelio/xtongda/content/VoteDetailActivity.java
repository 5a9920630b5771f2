/*
 * Loads one vote with its follow-up questions, shows a VoteWidget for each, and submits the user's
 * answers. onCreate reads voteId from the intent and calls getVoteData, which builds
 * sortVoteBeanList (the main vote first, then the voteTitleList entries) and passes it to setData,
 * which adds the widgets and a submit row to layout. Widgets report choices through getItemData
 * into map, keyed by each bean's voteId. judge gathers the map values and each widget's ed_text
 * text, blocks submission while a type "0" or "1" entry is empty, and otherwise calls sendData. On
 * a "true" flag, sendData opens VoteDetailActivity2 and stores "true" in Cfg under "voteId" plus
 * the id.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.VoteBean;
import com.gartelio.xtongda.model.VoteBean2;
import com.gartelio.xtongda.model.VoteItemBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.mywidget.VoteWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoteDetailActivity extends BaseActivity implements
		VoteWidget.GetItemDataListener {
	private TextView titleName;
	private LinearLayout layout;
	private String getVoteId = "";
	private String sendVoteId = "";
	private RelativeLayout layout11;
	private TextView name,time;
	private EditText editText,editText1;
	private ImageView avatar;
	private String Votcones = "";
	private String ss;
	private String hh;
	private List<VoteBean> sortVoteBeanList;
	/**
	 * Holds the ed_text text of each VoteWidget in layout's child order; judge clears and refills
	 * it before each submit.
	 */
	private List<String> liu = new ArrayList<String>(); //编辑框
	private Boolean isVoteId = false;
	/**
	 * Maps each question's voteId to the answer string its widget last reported. Entries start as
	 * "", so judge treats an empty value as an unanswered question.
	 */
	private Map<String, String> map = new HashMap<String, String>();
	private String ee = "";
	private String hu = "";
	private String ee1;
	private String ee2;
	private VoteBean voteBean2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote_listview);
		initView();
		getVoteData();
	}

	/**
	 * 根据投票ID  初始化基本数据
	 */
	public void initView() {
		titleName = (TextView) findViewById(R.id.textTitleName);
		name = (TextView) findViewById(R.id.name);
		time = (TextView) findViewById(R.id.time);

		avatar = (ImageView) findViewById(R.id.avatar);
		layout = (LinearLayout) findViewById(R.id.layout);
		layout11 = (RelativeLayout) findViewById(R.id.layoutliu);
		titleName.setText(R.string.vote);
		// This voteId keys both the fetch and the submission; VoteActivity puts it into the intent
		// before starting this screen.
		getVoteId = getIntent().getStringExtra("voteId");
		editText1 = (EditText) findViewById(R.id.ed_text1);
	}
	// 获取投票所有数据
	public void getVoteData() {
		RequestParams params = new RequestParams();
		params.put("voteId", getVoteId);
		DialogUtil.getInstance().showProgressDialog(this);
		RequestGet("/vote/manage/getVoteDataByVoteId", params,
				new RequestListener() {
					@Override
					public void onSuccess(Object response) {
						DialogUtil.getInstance().dismissProgressDialog();
						JSONObject gson = JSON.parseObject(response.toString());
						// "object" carries the main vote's fields along with its voteItemList and
						// the voteTitleList of follow-up questions.
						JSONObject osTopic = gson.getJSONObject("object");
						sortVoteBeanList = new ArrayList<VoteBean>();
						
						UtilsTool.imageload_Circle(mContext,avatar,  
								osTopic.getString("avatar"),osTopic.getString("userName"),osTopic.getString("uid")); 
						time.setText(osTopic.getString("beginDate"));
						name.setText(osTopic.getString("fromName"));
						
						VoteBean vVoteBean = new VoteBean();
						vVoteBean.setSubject(osTopic.getString("subject"));
						vVoteBean.setContent(osTopic.getString("content"));
						vVoteBean.setType(osTopic.getString("type"));
						vVoteBean.setVoteId(osTopic.getString("voteId"));
						vVoteBean.setVoteItemList(JSON.parseArray(osTopic.getJSONArray("voteItemList").toString(), VoteItemBean.class));
						// The main vote is added first, so it is both the first widget and the
						// first entry judge checks.
						sortVoteBeanList.add(vVoteBean);
						map.put(osTopic.getString("voteId"), "");
						// Only the exact value "0" hides layoutliu; any other value shows it.
						if(osTopic.getString("anonymity").equals("0")){
							layout11.setVisibility(View.GONE);
						}else{
							layout11.setVisibility(View.VISIBLE);
						}
						List<VoteBean2> voteBean = JSON.parseArray(osTopic.getJSONArray("voteTitleList").toString(), VoteBean2.class);
						setData(voteBean);
					}

					@Override
					public void onFailure(Object errorMsg) {
						DialogUtil.getInstance().dismissProgressDialog();
					}
				});
	}

	public void setData(List<VoteBean2> voteBean) {
		for (int i = 0; i < voteBean.size(); i++) {
			// Each VoteBean2 is copied into a VoteBean, so VoteWidget and judge work on one list
			// type.
			voteBean2 = new VoteBean();
			voteBean2.setSubject(voteBean.get(i).getSubject());
			voteBean2.setContent(voteBean.get(i).getContent());
			voteBean2.setType(voteBean.get(i).getType());
			voteBean2.setVoteId(voteBean.get(i).getVoteId());
			voteBean2.setVoteItemList(voteBean.get(i).getVoteItemList());
			sortVoteBeanList.add(voteBean2);
		}
		for (int i = 0; i < sortVoteBeanList.size(); i++) {
			// Each widget gets this activity as its GetItemDataListener, so selections come back
			// through getItemData.
			VoteWidget vVoteWidget = new VoteWidget(getApplicationContext(), sortVoteBeanList.get(i),this);// 添加控件
		    // Seeding "" again here also covers the main vote that getVoteData already put.
		    map.put(sortVoteBeanList.get(i).getVoteId(), "");
			layout.addView(vVoteWidget);
		}
		// The list always holds at least the main vote here, so the submit row is added, and it is
		// added after all the widgets.
		if (sortVoteBeanList.size() > 0) {
			View view = View.inflate(getApplicationContext(), R.layout.view_vote, null);
			final TextView tv = (TextView) view.findViewById(R.id.vote_tv);
			layout.addView(view);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					judge();
				}
			});
		}
	}

	public void sendData() {
		RequestParams params = new RequestParams();
		// options is the concatenated map values of the type "0" and "1" questions, voteCon is the
		// type "2" string built in judge, and userName is the text of ed_text1.
		params.put("options", sendVoteId);
		params.put("voteId", getVoteId);
		params.put("voteCon", hu);
		params.put("userName", ee2); 
		RequestPost_Host("/vote/manage/addVoteTitle", params,
				new RequestListener() {
					@Override
					public void onSuccess(Object response) {
						JSONObject gson = JSON.parseObject(response.toString());
						// Only a flag of "true" counts as success; any other value shows the
						// server's msg and leaves this screen open for another try.
						if(gson.getString("flag").equals("true")){
							Intent intent = new Intent(VoteDetailActivity.this, VoteDetailActivity2.class);
							intent.putExtra("voteId",getVoteId);
							startActivity(intent);
							AppManager.getAppManager().finishActivity();
							// The "true" goes under the same key that VoteActivity sets to "false"
							// before opening this screen.
							Cfg.saveStr(getApplicationContext(), "voteId"+getVoteId, "true");
						}else{
							ShowToast(gson.getString("msg"));
						}
					}
					@Override
					public void onFailure(Object errorMsg) {
						DialogUtil.getInstance().dismissProgressDialog();
					}
				});
	}
	public void judge() {
		ee2  = editText1.getText().toString();
		// 每次提交前清空上一次收集的数据
		liu.clear();
		sendVoteId = "";
		ee = "";
		for (int i = 0; i < layout.getChildCount(); i++) {
			// The cast assumes every LinearLayout child of layout is a VoteWidget that contains an
			// ed_text field.
			if (layout.getChildAt(i) instanceof LinearLayout) {
				VoteWidget voteWidget = (VoteWidget) layout.getChildAt(i);
				editText = (EditText) voteWidget.findViewById(R.id.ed_text);
				ee1 = editText.getText().toString();
				liu.add(ee1);
				System.out.println("eeeeeeee==============" + editText.getText().toString());
			}
		}
		// If any type "0" or "1" question has an empty map value, this ends true, which shows
		// vote_tip instead of calling sendData.
		isVoteId = false;
		if (sortVoteBeanList.size() >= 0) {
			for (int i = 0; i < sortVoteBeanList.size(); i++) {
				if (sortVoteBeanList.get(i).getType().equals("0")) {
					if (!map.get(sortVoteBeanList.get(i).getVoteId()).isEmpty()) {
						ss += sortVoteBeanList.get(i).getVoteId() + ",";
						// Map values are joined with no separator, so answers "a" and "b" give
						// "ab"; any separator must already be part of the reported data.
						sendVoteId += map.get(sortVoteBeanList.get(i).getVoteId());
					} else {
						isVoteId = true;
					}
				}
				if (sortVoteBeanList.get(i).getType().equals("1")) {
					if (!map.get(sortVoteBeanList.get(i).getVoteId()).isEmpty()) {
						ss += sortVoteBeanList.get(i).getVoteId() + ",";
						sendVoteId += map.get(sortVoteBeanList.get(i).getVoteId());
					} else {
						isVoteId = true;
					}
				}
			}
			for (int i = 0; i < sortVoteBeanList.size(); i++) {
				// Each type "2" question adds its voteId, a comma, the text at the same index in
				// liu, and "|". For voteId 7 with text "ok" that is "7,ok|". Resetting ss and hh
				// keeps earlier questions out of each piece.
				if (sortVoteBeanList.get(i).getType().equals("2")) {
					ss = "";
					ss += sortVoteBeanList.get(i).getVoteId() + ",";
					hh = "";
					hh += liu.get(i);
					Votcones = ss + hh + "|";
					ee += Votcones;
				}
			}
			hu = ee;
		}
		if (isVoteId) {
			ShowToast(getString(R.string.vote_tip));
		} else {
			sendData();
		}
	}

	// 返回投票数据
	@Override
	public void getItemData(String key, String data) {
		// The last report for a key wins, so changing a selection replaces the earlier answer.
		map.put(key, data);
	}

	@Override
	public void getItemDatas(List<EditText> editText) {
		
	}
}
