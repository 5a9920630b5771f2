/*
 * Lists news items page by page for management. Two tabs set publishFlag to "1" for published or
 * "0" for unpublished, a search box filters by subject, and the list can be pulled both ways to
 * refresh. Every load goes through getNewsData: a "load_first" reply replaces newsBeen and builds
 * a new adapter, while a "load_more" reply appends to newsBeen and notifies the existing adapter.
 * The shared state in page, keyword, publishFlag and isRefresh is set by the tab clicks, the text
 * watcher and the pull listeners before they trigger a load. Returning from any started activity
 * reloads page 1.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.NewsAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.NewsBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.widget.view.ClearEditText;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/***
 * 知晓 管理
 */
public class NewsManageActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView pListView;

    /**
     * The empty-state layout, shown in place of the list when a first-page load returns no items.
     */
    private RelativeLayout linearLayout;

    private TextView publish, noPublish;

    private ImageView addNotice;

    private NewsAdapter adapter;

    private TextView tv_nodata;
    private String keyword = "";
    /**
     * Backs the adapter. A first-page load replaces it, a later page appends to it, and a search
     * clears it.
     */
    private List<NewsBean> newsBeen = new ArrayList<>();

    /**
     * A 1-based page number. It is incremented before a load-more request and decremented again if
     * that request fails.
     */
    private int page = 1;
    private int pageSize = 10;

    private String publishFlag = "1";// 1 已发布 0 未发布
    private ClearEditText et_search;
    /**
     * Set to true once the search text changes. Pull-down uses it to clear the search box before
     * reloading.
     */
    private Boolean isRefresh = false;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily);

        initView();
        getNewsData(String.valueOf(page), "load_first", publishFlag);
    }

    void initView() {
        publish = (TextView) findViewById(R.id.mine_daily);
        noPublish = (TextView) findViewById(R.id.all_daily);

        addNotice = (ImageView) findViewById(R.id.add);
        pListView = (PullToRefreshListView) findViewById(R.id.daily_listview);
        et_search = (ClearEditText) findViewById(R.id.et_search);
        et_search.setVisibility(View.VISIBLE);
        linearLayout = (RelativeLayout) findViewById(R.id.daily_empty_list);
        tv_nodata = (TextView) findViewById(R.id.tv_nodata);
        // Mode BOTH makes pull-down load the first page and pull-up load the next one, through
        // listener2.
        pListView.setMode(PullToRefreshBase.Mode.BOTH);
        pListView.setOnRefreshListener(listener2);
        tv_nodata.setText(R.string.no_news_data);
        // The (false, true) arguments select only the end (pull-up) loading layout for the label
        // change.
        pListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.text_pull_up));
        et_search.addTextChangedListener(textWatcher);

        publish.setText(R.string.notice_publish);
        noPublish.setText(R.string.notice_noPublish);
        publish.setTextColor(getResources().getColor(R.color.textcolor1));
        publish.setBackgroundResource(R.drawable.apphub_top_left_focused);
        noPublish.setTextColor(getResources().getColor(R.color.title_button_white));
        noPublish.setBackgroundResource(R.drawable.apphub_top_right);
        publish.setOnClickListener(this);
        noPublish.setOnClickListener(this);
        addNotice.setOnClickListener(this);
        pListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewsManageActivity.this, NewsDetailsActivity.class);
                // Click positions run one ahead of newsBeen indices here, so the first row
                // (position 1) maps to newsBeen.get(0).
                intent.putExtra("newsId", newsBeen.get(position - 1).getNewsId());
                // Passing publishFlag is what makes NewsDetailsActivity attach its edit handler.
                intent.putExtra("publishFlag", publishFlag);
                // Saves the tapped row's list index under "position" in the app's saved settings.
                Cfg.saveInt(getApplicationContext(), "position", position - 1);
                startActivityForResult(intent, 1);
            }
        });

    }


    /**
     * Sends page as a string. flag chooses between "load_first" (replace) and "load_more"
     * (append), and publish carries the tab value "1" or "0".
     */
    public void getNewsData(String page, final String flag, String publish) {
        DialogUtil.getInstance().showProgressDialog(this, getString(R.string.loading));
        final RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", pageSize);
        // These filter values are fixed and sent on every request.
        params.put("useFlag", "true");
        params.put("read", "");
        params.put("typeId", "0");
        // Sends "subject" only when a keyword is set, so an empty search box lists every item of
        // the current tab.
        if (!keyword.isEmpty()) {
            params.put("subject", keyword);
        }
        params.put("changeId", "1");
        params.put("exportId", "1");
        params.put("publish", publish);
        RequestGet(Info.NewsManager, params, new RequestListener() {

            @Override
            public void onSuccess(Object object) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject jsonObject = JSON.parseObject(object.toString());
                JSONArray array = jsonObject.getJSONArray("obj");
                // The reply falls into one of four cases, picked by flag and by whether "obj" is
                // empty. For example, a "load_more" reply with 3 items appends them, while one
                // with 0 items only shows the end-of-list toast.
                if (flag.equals("load_first") && array.size() != 0) {
                    // Assigning a new list object means the old adapter would still point at the
                    // previous list, so a new adapter is built.
                    newsBeen = JSON.parseArray(jsonObject.getJSONArray("obj").toString(), NewsBean.class);
                    linearLayout.setVisibility(View.GONE);
                    pListView.setVisibility(View.VISIBLE);
                    adapter = new NewsAdapter(NewsManageActivity.this, newsBeen, Info.NewsDel);
                    pListView.setAdapter(adapter);
                } else if (flag.equals("load_more") && array.size() != 0) {
                    newsBeen.addAll(JSON.parseArray(jsonObject.getJSONArray("obj").toString(), NewsBean.class));
                    linearLayout.setVisibility(View.GONE);
                    pListView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else if (flag.equals("load_first") && array.size() == 0) {
                    linearLayout.setVisibility(View.VISIBLE);
                    pListView.setVisibility(View.GONE);
                } else if (flag.equals("load_more") && array.size() == 0) {
                    ShowToast(getString(R.string.err_msg_over));
                }
                // Stops the pull indicator on success. The failure path stops it as well.
                pListView.onRefreshComplete();

            }

            @Override
            public void onFailure(Object error) {
                DialogUtil.getInstance().dismissProgressDialog();
                if (flag.equals("load_more")) {
                    // Undoes the increment from onPullUpToRefresh. If page 3 fails, for example,
                    // page returns to 2 and the next pull-up asks for 3 again.
                    NewsManageActivity.this.page--;
                }
                // Stops the pull indicator on failure too, so it does not keep spinning.
                pListView.onRefreshComplete();

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Neither tab case calls getNewsData directly. Clearing the search box fires
        // afterTextChanged, and that reloads page 1 with the new publishFlag.
        switch (v.getId()) {
            case R.id.mine_daily:
                publishFlag = "1";
                page = 1;
                changeTextViewColor();
                publish.setTextColor(getResources().getColor(R.color.textcolor1));
                publish.setBackgroundResource(R.drawable.apphub_top_left_focused);
                et_search.setText("");
                isRefresh = false;

                break;
            case R.id.all_daily:
                publishFlag = "0";
                page = 1;
                changeTextViewColor();
                noPublish.setTextColor(getResources().getColor(R.color.textcolor1));
                noPublish.setBackgroundResource(R.drawable.apphub_top_right_focused);
                et_search.setText("");
                isRefresh = false;
                break;
            // Uses flag "1" to create an item. Request code 1 leads back to onActivityResult,
            // which reloads.
            case R.id.add:
                Intent intent = new Intent(NewsManageActivity.this, NewsWriteActivity.class);
                intent.putExtra("flag", "1");
                startActivityForResult(intent, 1);
                break;

            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    private void changeTextViewColor() {
        publish.setTextColor(getResources().getColor(R.color.title_button_white));
        publish.setBackgroundResource(R.drawable.apphub_top_left);
        noPublish.setTextColor(getResources().getColor(R.color.title_button_white));
        noPublish.setBackgroundResource(R.drawable.apphub_top_right);
    }


    TextWatcher textWatcher = new TextWatcher() {

        @Override
        @SuppressLint("DefaultLocale")
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Marks the search as active so that a later pull-down clears it first.
            isRefresh = true;
            keyword = s.toString();
            // Clears the rows and notifies the adapter so old results disappear while the new
            // request is pending.
            newsBeen.clear();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            page = 1;
            // Every text change, including the clearing done by a tab switch or pull-down, sends a
            // fresh page-1 request with the current keyword.
            getNewsData(String.valueOf(page), "load_first", publishFlag);
        }

    };

    PullToRefreshBase.OnRefreshListener2<ListView> listener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // When a search was used, clearing the box also fires the watcher, which requests page
            // 1 on its own.
            if (isRefresh) {
                isRefresh = false;
                et_search.setText("");
            }
            page = 1;
            getNewsData(String.valueOf(page), "load_first", publishFlag);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Increments before the request, and the failure callback rolls it back.
            page++;
            getNewsData(String.valueOf(page), "load_more", publishFlag);
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads page 1 on any return, whatever the request code, result code or data.
        page = 1;
        getNewsData(String.valueOf(page), "load_first", publishFlag);

    }
}
