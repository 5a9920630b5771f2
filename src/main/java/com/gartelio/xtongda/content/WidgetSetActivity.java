package com.gartelio.xtongda.content;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.WidgetSetGridviewAdapter;
import com.gartelio.xtongda.adapter.WidgetSetMoreAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.WidgetDataBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.draglistview.DragSortListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日卡片设置：已添加的卡片（拖动排序，减号移出）、未添加的卡片（加号添加）和背景，保存后今日页按此显示
 */
public class WidgetSetActivity extends BaseActivity {

    private List<WidgetDataBean> followList = new ArrayList<>();
    private List<WidgetDataBean> notFollowList = new ArrayList<>();
    private List<Boolean> bgChecks = new ArrayList<>();
    private FollowAdapter followAdapter;
    private WidgetSetMoreAdapter notFollowAdapter;
    private WidgetSetGridviewAdapter bgAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_set);
        ((TextView) findViewById(R.id.textTitleName)).setText(R.string.widget_set_title);
        TextView save = (TextView) findViewById(R.id.textTitleRight);
        save.setText(R.string.save);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        DragSortListView followView = (DragSortListView) findViewById(R.id.widget_follow_list);
        followAdapter = new FollowAdapter();
        followView.setAdapter(followAdapter);
        followView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                followList.add(to, followList.remove(from));
                followAdapter.notifyDataSetChanged();
            }
        });
        notFollowAdapter = new WidgetSetMoreAdapter(this, notFollowList);
        ((ListView) findViewById(R.id.widget_more_list)).setAdapter(notFollowAdapter);
        int bg = Integer.parseInt(Cfg.loadStr(this, "bg_count", "5"));
        for (int i = 0; i < 8; i++) {
            bgChecks.add(i == bg - 1);
        }
        bgAdapter = new WidgetSetGridviewAdapter(this, bgChecks);
        ((GridView) findViewById(R.id.widget_bg_grid)).setAdapter(bgAdapter);
        getData();
    }

    public List<WidgetDataBean> getFollowList() {
        return followList;
    }

    public BaseAdapter getFollowAdapter() {
        return followAdapter;
    }

    public BaseAdapter getNotFollowAdapter() {
        return notFollowAdapter;
    }

    private void getData() {
        RequestParams params = new RequestParams();
        params.put("tid", getIntent().getStringExtra("tid"));
        RequestGet(Info.TodayWidget, params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                JSONObject object = JSON.parseObject(response.toString()).getJSONObject("object");
                if (object == null) {
                    return;
                }
                followList.clear();
                followList.addAll(JSON.parseArray(object.getString("follow"), WidgetDataBean.class));
                notFollowList.clear();
                notFollowList.addAll(JSON.parseArray(object.getString("notFollow"), WidgetDataBean.class));
                followAdapter.notifyDataSetChanged();
                notFollowAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Object response) {
                Toast.makeText(WidgetSetActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 保存已添加卡片的顺序和背景；成功后回到今日页，它在 onResume 时重新加载 */
    private void save() {
        StringBuilder ids = new StringBuilder();
        for (WidgetDataBean bean : followList) {
            ids.append(bean.getId()).append(",");
        }
        RequestParams params = new RequestParams();
        params.put("widgets", ids.toString());
        params.put("bg", Cfg.loadStr(this, "bg_count", "5"));
        RequestGet(Info.TodayWidgetSave, params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                if ("true".equals(JSON.parseObject(response.toString()).getString("flag"))) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(WidgetSetActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Object response) {
                Toast.makeText(WidgetSetActivity.this, R.string.net_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 已添加的卡片：减号移到未添加 */
    private class FollowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return followList.size();
        }

        @Override
        public Object getItem(int position) {
            return followList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(WidgetSetActivity.this).inflate(R.layout.item_widget_setting_minus, parent, false);
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.imgeview);
            icon.setImageResource(R.mipmap.widget_minus);
            ((TextView) convertView.findViewById(R.id.app_name)).setText(followList.get(position).getName());
            UtilsTool.imageload(WidgetSetActivity.this, (ImageView) convertView.findViewById(R.id.image2),
                    Cfg.loadStr(WidgetSetActivity.this, "regUrl", "") + followList.get(position).getImg());
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notFollowList.add(followList.remove(position));
                    notifyDataSetChanged();
                    notFollowAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
}
