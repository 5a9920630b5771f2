/*
 * Shows one vote's details without a submit step. It reads voteId from the intent, fetches from
 * the same getVoteDataByVoteId endpoint as VoteDetailActivity, and adds one VoteWidget2 per
 * question to layout. The main vote goes first in sortVoteBeanList, followed by each voteTitleList
 * entry. setData copies the main vote's sum onto every follow-up bean before building the widgets
 * in list order.
 */
package com.gartelio.xtongda.content;

import android.os.Bundle;
import android.view.View;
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
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.mywidget.VoteWidget2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VoteDetailActivity2
 * [ 查看投票详情]
 */
public class VoteDetailActivity2 extends BaseActivity {
    private TextView titleName;
    private LinearLayout layout;
    private String Votcones = "";
    private Map<String,String> map = new HashMap<String,String>();
    private String getVoteId = "";
    private TextView name,time;
    private ImageView avatar;
    private List<VoteBean> sortVoteBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_listview);
        initView();
        getVoteData();
    }

    public void initView() {
        titleName = (TextView) findViewById(R.id.textTitleName);
        name = (TextView) findViewById(R.id.name);
        time = (TextView) findViewById(R.id.time);
        avatar = (ImageView) findViewById(R.id.avatar);
        layout = (LinearLayout) findViewById(R.id.layout);
        RelativeLayout layout11 = (RelativeLayout)findViewById(R.id.layoutliu);
        // Hidden unconditionally, whereas VoteDetailActivity lets the anonymity field decide.
        layout11.setVisibility(View.GONE);
        titleName.setText(R.string.detail);
        getVoteId = getIntent().getStringExtra("voteId");

    }

    // 获取投票所有数据
    public void getVoteData() {
        RequestParams params = new RequestParams();
        params.put("voteId", getVoteId);
        DialogUtil.getInstance().showProgressDialog(this);
        RequestGet("/vote/manage/getVoteDataByVoteId",params,new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject gson = JSON.parseObject(response.toString());
                // The response has the same shape as in VoteDetailActivity, and this screen also
                // reads sum from it.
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
                vVoteBean.setSum(osTopic.getString("sum"));
                vVoteBean.setVoteItemList(JSON.parseArray(osTopic.getJSONArray("voteItemList").toString(), VoteItemBean.class));
                sortVoteBeanList.add(vVoteBean);
                map.put(osTopic.getString("voteId"), "");
                List<VoteBean2> voteBean = JSON.parseArray(osTopic.getJSONArray("voteTitleList").toString(), VoteBean2.class);
                // The main vote's sum is passed on so that every follow-up question carries the
                // same value.
                setData(voteBean,osTopic.getString("sum"));
            }

            @Override
            public void onFailure(Object errorMsg) {
                // On failure only the dialog is dismissed, and layout stays without widgets.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    public void setData(List<VoteBean2> voteBean,String sum) {
        for (int i = 0; i < voteBean.size(); i++) {
            VoteBean voteBean2 = new VoteBean();
            voteBean2.setSubject(voteBean.get(i).getSubject());
            voteBean2.setContent(voteBean.get(i).getContent());
            voteBean2.setType(voteBean.get(i).getType());
            voteBean2.setVoteId(voteBean.get(i).getVoteId());
            voteBean2.setVoteItemList(voteBean.get(i).getVoteItemList());
            // If the main object has sum "12", every follow-up bean gets "12" as well, not a value
            // from its voteTitleList entry.
            voteBean2.setSum(sum);
            sortVoteBeanList.add(voteBean2);
        }
        for (int i = 0; i < sortVoteBeanList.size(); i++) {
            // VoteWidget2 takes no listener, so these widgets report nothing back to this
            // activity.
            VoteWidget2 vVoteWidget = new VoteWidget2(getApplicationContext(),sortVoteBeanList.get(i));
            map.put(sortVoteBeanList.get(i).getVoteId(), "");
            layout.addView(vVoteWidget);
        }

    }
}
