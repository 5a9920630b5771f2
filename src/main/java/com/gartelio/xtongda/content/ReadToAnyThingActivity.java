package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.ReadNotAnyAdataer;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.ReadToAnythingBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.Info;

import java.util.ArrayList;
import java.util.List;

/**
 * 待我查阅：未阅 / 已阅 的传阅文件；打开未阅的一件时先标记已阅
 */
public class ReadToAnyThingActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private TextView empty;
    private List<ReadToAnythingBean.DataBean> list = new ArrayList<>();
    /** "0" 未阅，"1" 已阅 */
    private String readFlag = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_to_any_thing);
        ((TextView) findViewById(R.id.textTitleName)).setText(R.string.read_title);
        listView = (ListView) findViewById(R.id.read_list);
        empty = (TextView) findViewById(R.id.read_empty);
        listView.setOnItemClickListener(this);
        RadioGroup tabs = (RadioGroup) findViewById(R.id.read_tabs);
        tabs.check(R.id.read_tab_unread);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                readFlag = checkedId == R.id.read_tab_read ? "1" : "0";
                getData();
            }
        });
        getData();
    }

    public void getData() {
        RequestParams params = new RequestParams();
        params.put("readFlag", readFlag);
        final String flag = readFlag;
        RequestGet(Info.ReadToAnyString, params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                if (!flag.equals(readFlag)) {
                    return;
                }
                JSONObject json = JSON.parseObject(response.toString());
                list = json.getJSONArray("data") == null ? new ArrayList<ReadToAnythingBean.DataBean>()
                        : JSON.parseArray(json.getString("data"), ReadToAnythingBean.DataBean.class);
                ReadNotAnyAdataer adapter = new ReadNotAnyAdataer(ReadToAnyThingActivity.this, list, Info.ReadToAnyDelete);
                adapter.ReadType(flag);
                listView.setAdapter(adapter);
                empty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Object response) {
                Toast.makeText(ReadToAnyThingActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final ReadToAnythingBean.DataBean bean = list.get(position);
        if (!"0".equals(readFlag)) {
            openForm(bean);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("updateStr", bean.getRunId());
        params.put("flowId", bean.getFlowId());
        params.put("flowStep", bean.getFlowPrcs());
        params.put("prcsId", bean.getPrcsId());
        params.put("runName", bean.getRunName());
        params.put("tableId", bean.getTableId());
        RequestGet(Info.ReadToAnyUpdate, params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                if (JSON.parseObject(response.toString()).getBooleanValue("flag")) {
                    openForm(bean);
                    getData();
                } else {
                    Toast.makeText(ReadToAnyThingActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Object response) {
                Toast.makeText(ReadToAnyThingActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 公文表单预览，与“待我查阅”卡片打开的相同 */
    private void openForm(ReadToAnythingBean.DataBean bean) {
        Intent intent = new Intent(this, WorkFlowWebActivity.class);
        intent.putExtra("type", "form");
        intent.putExtra("runId", bean.getRunId());
        intent.putExtra("url", Cfg.loadStr(this, "regUrl", "") + Info.WorkFlowDetail2 + "flowId=" + bean.getFlowId()
                + "&flowStep=&prcsId=&runId=" + bean.getRunId() + "&opFlag=");
        intent.putExtra("title", bean.getRunName());
        intent.putExtra("flowId", bean.getFlowId());
        startActivityForResult(intent, 99);
    }
}
