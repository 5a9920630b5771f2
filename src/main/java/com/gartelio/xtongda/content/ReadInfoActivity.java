/*
 * Lists who has read a workflow item and who has not. onCreate reads the run id, step ids and run
 * name from the intent, then ToRead queries /ToBeReadController/queryFileIsRead, and initData
 * splits the returned entries: readers fill the list through the adapter, and the other users'
 * names are joined into the unread text. A failed request or a parse error leaves both empty.
 */
package com.gartelio.xtongda.content;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.ReadOrUnReadAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.ReadOrUnReadBean;
import com.gartelio.xtongda.widget.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class ReadInfoActivity extends BaseActivity {

    TextView mNotReadText, mTitleText;
    MyListView mReadListView;
    List<ReadOrUnReadBean.DataBean> mList = new ArrayList<>();
    List<ReadOrUnReadBean.DataBean> mReadList;
    List<String> mUnReadList = new ArrayList<>();
    ReadOrUnReadBean mDataBean;
    ReadOrUnReadAdapter mAdapter;
    String name = "";
    String runId, prcsId, flowPrcs, runName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readinfo);
        initView();
        ToRead();
    }

    private void initView() {
        // mReadList is created before the adapter is given it; initData later adds to it and then
        // calls notifyDataSetChanged.
        mReadList = new ArrayList<>();
        mNotReadText = (TextView) findViewById(R.id.text_unread);
        mNotReadText.setFocusableInTouchMode(true);
        mNotReadText.requestFocus();
        mTitleText = (TextView) findViewById(R.id.textTitleName);
        mReadListView = (MyListView) findViewById(R.id.list_read);
        // runId arrives as an int extra and is sent as text; a missing extra becomes "0".
        runId = String.valueOf(getIntent().getIntExtra("runId", 0));
        prcsId = getIntent().getStringExtra("prcsId");
        flowPrcs = getIntent().getStringExtra("flowPrcs");
        runName = getIntent().getStringExtra("runName");
        mTitleText.setText(runName);
        mAdapter = new ReadOrUnReadAdapter(this, mReadList);
        mReadListView.setAdapter(mAdapter);
    }

    public void ToRead() {
        RequestParams params = new RequestParams();
        params.put("runId", runId);
        params.put("prcsId", prcsId);
        params.put("flowPrcs", flowPrcs);
        RequestGet("/ToBeReadController/queryFileIsRead", params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    mDataBean = JSON.parseObject(response.toString(), ReadOrUnReadBean.class);
                    initData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object response) {

            }
        });
    }

    private void initData() {
        if (mDataBean != null) {
            // Only a response whose flag is true is applied; otherwise nothing on screen changes.
            if (mDataBean.isFlag()) {
                mList = mDataBean.getData();
                if (mList != null && mList.size() > 0) {
                    for (int i = 0; i < mList.size(); i++) {
                        // readFlag 1 means read; every other value counts as unread.
                        if (mList.get(i).getReadFlag() == 1) {
                            mReadList.add(mList.get(i));
                        } else {
                            // name keeps a trailing comma that is cut off for display: unread A
                            // then B gives "A,B," and shows "A,B". The label is reset on every
                            // unread entry and ends with the full list.
                            name += mList.get(i).getUserName() + ",";
                            mNotReadText.setText(name.substring(0, name.length() - 1));
                            mUnReadList.add(mList.get(i).getUserName());
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

}
