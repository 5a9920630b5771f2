/*
 * Searches a nested tree of apps by name and shows the matches in a grid. The tree arrives as the
 * "applice" intent extra. Each text change runs textWatcher, which for a non-blank keyword calls
 * getUsers: that flattens the tree into favorBeanes, filters it into favorBeanees and binds a
 * fresh adapter. Item clicks read favorBeanees by position, so that list must stay the one the
 * adapter shows, and they open the chosen app's url with IntentUtils.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.FavorBean;
import com.gartelio.xtongda.model.FavorBeanList;
import com.gartelio.xtongda.utils.IntentUtils;
import com.gartelio.xtongda.widget.mywidget.adapter.AppHubFavGridAdapteres;

import java.util.ArrayList;
import java.util.List;

public class ApplicationActivity extends BaseActivity {

    private String keyword;// 搜索关键字
    private TextView nodata;
    private GridView listView;
    private EditText editView;
    private List<FavorBeanList> favorBean2 = new ArrayList<FavorBeanList>();
    private List<FavorBean> favorBeanes = new ArrayList<FavorBean>();
    public AppHubFavGridAdapteres ga;
    private ArrayList<FavorBean> favorBeanees= new ArrayList<FavorBean>();

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organize_peo);
        initView();
	}

    void initView(){
        nodata = (TextView) findViewById(R.id.nodata);
        listView = (GridView) findViewById(R.id.listview);
        editView = (EditText) findViewById(R.id.et_search);
        editView.addTextChangedListener(textWatcher);
        favorBean2 = (List<FavorBeanList>) getIntent().getSerializableExtra("applice");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url=favorBeanees.get(position).getUrl();
                String name=favorBeanees.get(position).getName();
                IntentUtils.showIntent(ApplicationActivity.this, url,name);
            }
        });
    }
    public void getUsers() {
        favorBeanees.clear();
        // 每次搜索都从头展开全部应用，避免列表反复累加
        favorBeanes.clear();
        // This adds the first level, the children of each top-level group.
        for(int i=0;i<favorBean2.size();i++){
            favorBeanes.addAll(favorBean2.get(i).getChild());
        }
        // The loop rereads size() on every pass while it appends, so it also walks the children it
        // has just added and flattens every depth. For example, [A, B], where A has child C,
        // becomes [A, B, C], and the loop ends at i = 3.
        for(int i=0;i<favorBeanes.size();i++){
            favorBeanes.addAll(favorBeanes.get(i).getChild());
        }
        if (favorBeanees != null) {
            favorBeanees.clear();
        }
        // Matching is a case-sensitive substring test against the untrimmed keyword. List.contains
        // skips an item that is already in the results, such as one reached twice through the
        // tree.
        for (FavorBean user : favorBeanes) {
            if (user.getName().contains(keyword)) {
                String url = user.getUrl();
                String name = user.getName();
                if (favorBeanees.contains(user)) {
                    continue;
                } else {
                    favorBeanees.add(user);
                }
            }
        }

        if ((favorBeanees.size() != 0) && (favorBeanees != null)) {
            listView.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            // A new adapter over favorBeanees is built on every search, so the grid always shows
            // the latest results.
            ga=new AppHubFavGridAdapteres(this,favorBeanees);
            listView.setAdapter(ga);
        } else {
            nodata.setText(R.string.noresult);
            nodata.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

    }

    TextWatcher textWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            keyword = s.toString();
            // A blank or whitespace-only query shows the no-result text instead of listing every
            // app.
            if (keyword.trim().isEmpty()) {
                nodata.setText(R.string.noresult);
                nodata.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);

            } else {
                getUsers();
            }

        }

        @SuppressLint("DefaultLocale")
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
    };
}
