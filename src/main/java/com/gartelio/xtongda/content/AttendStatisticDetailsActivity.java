package com.gartelio.xtongda.content;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.StatisticDetailsAdapter;

/**
 * 考勤统计某一类的明细。extra：title 类别名，data 明细的 JSON 数组文本，
 * type "0" 为单位查看（每行是一个人），"1" 为个人查看（每行是一次记录）
 */
public class AttendStatisticDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        ((TextView) findViewById(R.id.textTitleName)).setText(getIntent().getStringExtra("title"));
        String data = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(data)) {
            ((ListView) findViewById(R.id.lv_listview)).setAdapter(
                    new StatisticDetailsAdapter(this, data, getIntent().getStringExtra("type")));
        }
    }
}
