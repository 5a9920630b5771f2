/*
 * Shows three searchable lists on one screen: institution entries, a public file cabinet and a
 * personal file cabinet. Each list has a search box, a placeholder layout used when it has nothing
 * to show, and a 'more' link. initView binds the views, puts one TextWatcher on each box and
 * starts one load per list; later edits send search requests, and emptying a cabinet box falls
 * back to that cabinet's top-ten request. Replies arrive through RequestListener callbacks, are
 * parsed with fastjson into model lists and handed to a new adapter, and a reply is dropped when
 * its box no longer fits the text it was sent for. Tapping a row or a 'more' link opens
 * WorkFlowWebActivity with a URL built from the stored host.
 */
package com.gartelio.xtongda.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseFragment;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.CabinetAdapter;
import com.gartelio.xtongda.adapter.CabinetAdapters;
import com.gartelio.xtongda.adapter.ManageMentAdapter;
import com.gartelio.xtongda.content.WorkFlowWebActivity;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.CabinetBean;
import com.gartelio.xtongda.model.CabinetBeans;
import com.gartelio.xtongda.model.MangMentBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 制度管理
 */

public class CommunicateFragments extends BaseFragment implements View.OnClickListener {

    private TextView more, mores, moress;
    private ListView mlv_myWorks, mlv_myWorkes, mlv_myWorkess;
    private TextView title, titles, titless;
    private ImageView back;
    public MyListView listView, listViews;
    public TextView tvTile, tvMore, tvNew, tvTiles, tvMores;
    public LinearLayout tvNodata;
    private WebView webView;
    private String url;
    private String host;
    private LinearLayout bgLayout;
    public ImageView imageView, imageViews;
    private View view;
    /**
     * Shared by getpersonal and getcabinet, so it holds whichever top-ten reply was handled last;
     * the click handlers therefore keep their own reference to the list they were built from.
     */
    private List<CabinetBean> cabinetBean;
    /**
     * Shared by getpersonals and getcabinets in the same way as cabinetBean; each search reply
     * overwrites it.
     */
    private List<CabinetBeans> cabinetBeans;
    /**
     * Only getmanagement's success path assigns this, and the institution list's item handler
     * reads it at tap time.
     */
    private List<MangMentBean> mangMentBean;
    /**
     * Placeholders for the three lists, in the same order as the lists; every path below shows a
     * list and hides its placeholder together, or the reverse.
     */
    private LinearLayout mlv_myWorks_default,mlv_myWorks_defaults,mlv_myWorks_defaultss;
    /**
     * Search boxes in order: institutions, public cabinet, personal cabinet; each loader's stale
     * check reads the box that sent its request.
     */
    private EditText editView, editViews, editViewss;
    private ImageView image, images, imagess;
    Context mContext;
    private RelativeLayout ll_searches;
    private RelativeLayout ll_searchess;
    private MyListView ll_searchess1;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated only on the first call; later calls reuse the same tree, so text already typed
        // in the search boxes is still there when initView runs again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_communicates, container, false);
        }

        // 缓存的view需要判断是否已经被加了parent， 如果有parent需要从parent删除，要不然会发生这个view已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        // Runs on every onCreateView, including when the cached view is reused. Each time, the
        // watchers are put on once more in place of the old ones and all three lists are reloaded.
        initView();
        return view;
    }


    /**
     * Looks up every widget in the cached view, reloads host, rebinds the watchers and click
     * listeners and starts the three loads. The three requests run independently and may finish in
     * any order, since each one updates only its own list and placeholder.
     */
    public void initView() {
        bgLayout = view.findViewById(R.id.bgLayouts);
        title = view.findViewById(R.id.title);
        titles = view.findViewById(R.id.titles);
        titless = view.findViewById(R.id.titless);
        more = view.findViewById(R.id.more);
        mores = view.findViewById(R.id.mores);
        moress = view.findViewById(R.id.moress);

        mlv_myWorks_default = (LinearLayout) view.findViewById(R.id.mlv_myWorks_default);
        mlv_myWorks_defaults = (LinearLayout) view.findViewById(R.id.mlv_myWorks_defaults);
        mlv_myWorks_defaultss = (LinearLayout) view.findViewById(R.id.mlv_myWorks_defaultss);
        // Read again on each initView; every detail and 'more' URL in this class starts with this
        // value, read at tap time.
        host = Cfg.loadStr(getActivity(), "regUrl", "");
        mlv_myWorks = (MyListView) view.findViewById(R.id.mlv_myWorks);
        mlv_myWorkes = (MyListView) view.findViewById(R.id.mlv_myWorkes);
        mlv_myWorkess = (MyListView) view.findViewById(R.id.mlv_myWorkess);
        editView = (EditText) view.findViewById(R.id.et_searchs);
        editViews = (EditText) view.findViewById(R.id.et_search);
        editViewss = (EditText) view.findViewById(R.id.et_searchss);
        image = view.findViewById(R.id.image);
        images = view.findViewById(R.id.images);
        imagess = view.findViewById(R.id.imagess);
        UtilsTool.imageload(getContext(), image, R.mipmap.zhidus);
        UtilsTool.imageload(getContext(), images, R.mipmap.wenjian);
        UtilsTool.imageload(getContext(), imagess, R.mipmap.gonggong);
        // The watcher fields are single objects owned by the fragment, so removing each before
        // adding it keeps one copy per box however often initView runs.
        editView.removeTextChangedListener(textWatcher);
        editViews.removeTextChangedListener(textWatchers);
        editViewss.removeTextChangedListener(textWatcherss);
        editView.addTextChangedListener(textWatcher);
        editViews.addTextChangedListener(textWatchers);
        editViewss.addTextChangedListener(textWatcherss);
        more.setOnClickListener(this);
        mores.setOnClickListener(this);
        moress.setOnClickListener(this);
        title.setText("制度管理");
        titles.setText("公共文件柜");
        titless.setText("个人文件柜");

        bgLayout.setBackgroundResource(R.mipmap.widget_tab_bg8);
        // With text left in a box from a reused view, these reloads are dropped on arrival: a
        // reply for getmanagement("") fails its match against, say, "plan", and the top-ten
        // replies bail out on a non-empty box, so the last search results stay on screen.
        getmanagement("");
        getcabinet();
        getpersonal();
    }


    /**
     * Searches the personal cabinet for the typed text and shows matches with folders removed;
     * textWatcherss calls it only when the box is not empty. It differs from getcabinets only in
     * serachType "1", the box it checks and the personDetails page.
     */
    private void getpersonals(String trim) {
        RequestParams pt = new RequestParams();
        // Only page 1 with a limit of 10 is requested; nothing here asks for later pages.
        pt.put("page", "1");
        pt.put("limit", "10");
        pt.put("useFlag", true);
        pt.put("subject", trim);
        pt.put("serachType", "1");

        RequestGet("/newFileContent/Ph/serachAll", pt, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                // Drops a stale reply: typing "a" then "ab" sends two requests, and if the reply
                // for "a" lands while the box holds "ab" it fails this check and is ignored,
                // whatever order the replies arrive in.
                if (!trim.equals(editViewss.getText().toString())) return;
                // Unlike the top-ten replies, the whole body is parsed as the array rather than
                // read from an "obj" field.
                cabinetBeans = JSON.parseArray(response.toString(), CabinetBeans.class);

                if (cabinetBeans == null || cabinetBeans.size() == 0) {
                    mlv_myWorkess.setVisibility(View.GONE);
                    mlv_myWorks_defaultss.setVisibility(View.VISIBLE);
                } else {

                    mlv_myWorkess.setVisibility(View.VISIBLE);
                    mlv_myWorks_defaultss.setVisibility(View.GONE);
                    // The adapter is attached before folders are removed below;
                    // notifyDataSetChanged afterwards asks the list to redraw once filtering is
                    // done.
                    CabinetAdapters bulletinAdapter = new CabinetAdapters(getActivity(), cabinetBeans);
                    mlv_myWorkess.setAdapter(bulletinAdapter);

                    // folders are dropped from the result list, from the back so indices stay valid
                    List list = new ArrayList();
                    // Records the position of each entry whose file type is "folder", stored as a
                    // string and parsed back to an int before removal.
                    for (int i = 0; i < cabinetBeans.size(); i++) {
                        String str1 = cabinetBeans.get(i).getFileType();
                        if (str1.equals("folder")) {
                            Log.d("remove ", "remove index is " + i);
                            list.add(i + "");
                        }
                    }
                    // Example: types [file, folder, file, folder, file] give positions "1" and
                    // "3"; removing 3 then 1 leaves the three files, whereas removing 1 first
                    // would move the second folder to position 2 and delete a file at 3 instead.
                    for (int j = list.size() - 1; j >= 0; j--) {
                        int k = Integer.parseInt((String) list.get(j));
                        // k is a primitive int, so this resolves to List.remove(int) and removes
                        // by position, not by value.
                        cabinetBeans.remove(k);
                    }
                    // If every entry was a folder the list is now empty, so the placeholder is
                    // shown just as for an empty reply.
                    if (cabinetBeans.size() == 0) {
                        mlv_myWorkess.setVisibility(View.GONE);
                        mlv_myWorks_defaultss.setVisibility(View.VISIBLE);
                    }

                    bulletinAdapter.notifyDataSetChanged();
                    // The handler keeps this reference rather than reading the field, so a later
                    // getcabinets reply, which reassigns cabinetBeans, does not change what a tap
                    // in this list opens.
                    final List<CabinetBeans> beans = cabinetBeans;
                    mlv_myWorkess.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(getActivity(), WorkFlowWebActivity.class);
                            intent.putExtra("type", "work");
                            intent.putExtra("title", beans.get(position).getSubject());
                            // A tap opens the personal detail page keyed by the tapped entry's
                            // sortId, with its subject as the title.
                            intent.putExtra("url", host + "/KnowledgePortalH5/personDetails?sortId=" + beans.get(position).getSortId());
                            startActivity(intent);

                        }
                    });
                }
            }

            @Override
            public void onFailure(Object failure) {
                // A failed request hides the list and shows the placeholder, the same as an empty
                // result.
                mlv_myWorkess.setVisibility(View.GONE);
                mlv_myWorks_defaultss.setVisibility(View.VISIBLE);

            }
        });

    }

    /**
     * Loads the personal cabinet's top-ten entries, at start and whenever the personal box is
     * emptied; the array sits in the reply's "obj" field and, unlike the search path, folders are
     * not filtered out.
     */
    private void getpersonal() {
        RequestParams pt = new RequestParams();
        pt.put("page", "1");
        pt.put("limit", "10");
        pt.put("useFlag", true);
        pt.put("serachType", "1");

        RequestGet("/newFileContent/Ph/serachTopTenFile", pt, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = JSON.parseObject(response.toString());
                // A top-ten reply only belongs to an empty box: if the user has typed meanwhile, a
                // search reply owns the list and this one is dropped. The JSON above is parsed
                // before this check.
                if (editViewss.getText().length() > 0) return;
                cabinetBean = JSON.parseArray(jsonObject.getString("obj"), CabinetBean.class);

                if (cabinetBean == null || cabinetBean.size() == 0) {
                    mlv_myWorkess.setVisibility(View.GONE);
                    mlv_myWorks_defaultss.setVisibility(View.VISIBLE);
                } else {
                    mlv_myWorkess.setVisibility(View.VISIBLE);
                    mlv_myWorks_defaultss.setVisibility(View.GONE);
                    CabinetAdapter bulletinAdapter = new CabinetAdapter(getActivity(), cabinetBean);
                    mlv_myWorkess.setAdapter(bulletinAdapter);
                    // Local reference because getcabinet also writes cabinetBean.
                    final List<CabinetBean> beans = cabinetBean;
                    mlv_myWorkess.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(getActivity(), WorkFlowWebActivity.class);
                            intent.putExtra("type", "work");
                            intent.putExtra("title", beans.get(position).getSubject());
                            intent.putExtra("url", host + "/KnowledgePortalH5/personDetails?sortId=" + beans.get(position).getSortId());
                            startActivity(intent);

                        }
                    });
                }
            }

            @Override
            public void onFailure(Object failure) {
                mlv_myWorkess.setVisibility(View.GONE);
                mlv_myWorks_defaultss.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Each edit sends its own request. A response is shown only if the box still holds its text.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * 当文本发生改变时，调用此方法
         * 此方法中@SuppressLint("DefaultLocale")用于去除Android Studio警告
         */
        @SuppressLint("DefaultLocale")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {


        }

        // Every edit, including one that empties the box, sends a getmanagement request with the
        // full text; an empty box therefore repeats the request initView sends.
        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            getmanagement(str);

        }
    };

    /**
     * Loads institution entries for the given text, sent unchanged as both instName and keyWords,
     * and fills the first list from the array in the reply's "obj" field.
     */
    private void getmanagement(String trim) {
        RequestParams pt = new RequestParams();
        pt.put("approveStatus", "1");
        pt.put("instStatus", "1");
        pt.put("instType", "1");
        pt.put("limit", "10");
        pt.put("page", "1");
        pt.put("instName", trim);
        pt.put("keyWords", trim);

        RequestGet("/InstitutionContent/findContentWhere", pt, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = JSON.parseObject(response.toString());
                // Same stale check as the cabinet searches; because initView and an emptied box
                // both send "", their replies are kept only while the box is empty.
                if (!trim.equals(editView.getText().toString())) return;
                mangMentBean = JSON.parseArray(jsonObject.getString("obj"), MangMentBean.class);

                if (mangMentBean == null || mangMentBean.size() == 0) {
                    mlv_myWorks.setVisibility(View.GONE);
                    mlv_myWorks_default.setVisibility(View.VISIBLE);
                } else {
                    mlv_myWorks.setVisibility(View.VISIBLE);
                    mlv_myWorks_default.setVisibility(View.GONE);
                    ManageMentAdapter bulletinAdapter = new ManageMentAdapter(getActivity(), mangMentBean);
                    mlv_myWorks.setAdapter(bulletinAdapter);

                    // Unlike the cabinet lists, this handler reads the mangMentBean field at tap
                    // time rather than a captured reference, so it indexes whatever list the most
                    // recent accepted reply stored.
                    mlv_myWorks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(getActivity(), WorkFlowWebActivity.class);
                            intent.putExtra("type", "work");
                            intent.putExtra("title", mangMentBean.get(position).getInstName());
                            // Detail pages here are keyed by instId on the systemDetails path, and
                            // the title comes from instName.
                            intent.putExtra("url", host + "/KnowledgePortalH5/systemDetails?instId=" + mangMentBean.get(position).getInstId());
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Object failure) {
                mlv_myWorks.setVisibility(View.GONE);
                mlv_myWorks_default.setVisibility(View.VISIBLE);

            }
        });

    }


    /**
     * Drives the public cabinet list: an emptied box goes back to the top-ten view through
     * getcabinet, and any other text runs getcabinets.
     */
    TextWatcher textWatchers = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * 当文本发生改变时，调用此方法
         * 此方法中@SuppressLint("DefaultLocale")用于去除Android Studio警告
         */
        @SuppressLint("DefaultLocale")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            // The text is compared with "" without trimming, so a box holding only spaces runs a
            // search for those spaces.
            if (str.equals("")) {
                getcabinet();
            } else {
                getcabinets(str);
            }

        }
    };

    /**
     * Drives the personal cabinet list in the same way: an emptied box runs getpersonal and other
     * text runs getpersonals.
     */
    TextWatcher textWatcherss = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String str = s.toString();
            if (str.equals("")) {
                getpersonal();
            } else {
                getpersonals(str);
            }

        }
    };

    /**
     * Public-cabinet counterpart of getpersonals: serachType "2", folders dropped from the
     * matches, and taps open the suitDetails page.
     */
    private void getcabinets(String trim) {
        RequestParams pt = new RequestParams();

        pt.put("page", "1");
        pt.put("limit", "10");
        pt.put("useFlag", true);
        pt.put("subject", trim);
        pt.put("serachType", "2");

        RequestGet("/newFileContent/Ph/serachAll", pt, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                // Checks the public box editViews; each search has to compare against the box that
                // sent it, or replies would be matched against the wrong text.
                if (!trim.equals(editViews.getText().toString())) return;
                cabinetBeans = JSON.parseArray(response.toString(), CabinetBeans.class);

                if (cabinetBeans == null || cabinetBeans.size() == 0) {
                    mlv_myWorkes.setVisibility(View.GONE);
                    mlv_myWorks_defaults.setVisibility(View.VISIBLE);
                } else {
                    mlv_myWorkes.setVisibility(View.VISIBLE);
                    mlv_myWorks_defaults.setVisibility(View.GONE);
                    CabinetAdapters bulletinAdapter = new CabinetAdapters(getActivity(), cabinetBeans);
                    mlv_myWorkes.setAdapter(bulletinAdapter);

                    // folders are dropped from the result list, from the back so indices stay valid
                    List list = new ArrayList();
                    for (int i = 0; i < cabinetBeans.size(); i++) {
                        String  str1 = cabinetBeans.get(i).getFileType();
                        if (str1.equals("folder")) {
                            Log.d("remove ", "remove index is " + i);
                            list.add(i + "");
                        }
                    }
                    for (int j = list.size() - 1; j >= 0; j--) {
                        int k = Integer.parseInt((String) list.get(j));
                        // Same back-to-front removal by position as in getpersonals.
                        cabinetBeans.remove(k);
                    }
                    if (cabinetBeans.size() == 0) {
                        mlv_myWorkes.setVisibility(View.GONE);
                        mlv_myWorks_defaults.setVisibility(View.VISIBLE);
                    }

                    bulletinAdapter.notifyDataSetChanged();
                    // Captured so that a later getpersonals reply, which reassigns cabinetBeans,
                    // cannot change which entry a tap here opens.
                    final List<CabinetBeans> beans = cabinetBeans;
                    mlv_myWorkes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(getActivity(), WorkFlowWebActivity.class);
                            intent.putExtra("type", "work");
                            intent.putExtra("title", beans.get(position).getSubject());
                            intent.putExtra("url", host + "/KnowledgePortalH5/suitDetails?sortId=" + beans.get(position).getSortId());
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Object failure) {
                mlv_myWorkes.setVisibility(View.GONE);
                mlv_myWorks_defaults.setVisibility(View.VISIBLE);

            }
        });

    }

    /**
     * Top-ten load for the public cabinet, run from initView and whenever the public box is
     * emptied.
     */
    private void getcabinet() {
        RequestParams pt = new RequestParams();
        pt.put("page", "1");
        pt.put("limit", "10");
        pt.put("useFlag", true);
        pt.put("serachType", "2");

        RequestGet("/newFileContent/Ph/serachTopTenFile", pt, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                JSONObject jsonObject = JSON.parseObject(response.toString());
                // Dropped when the public box has text, so a slow top-ten reply cannot replace
                // search results already on screen.
                if (editViews.getText().length() > 0) return;
                cabinetBean = JSON.parseArray(jsonObject.getString("obj"), CabinetBean.class);

                if (cabinetBean == null || cabinetBean.size() == 0) {
                    mlv_myWorkes.setVisibility(View.GONE);
                    mlv_myWorks_defaults.setVisibility(View.VISIBLE);
                } else {

                    mlv_myWorkes.setVisibility(View.VISIBLE);
                    mlv_myWorks_defaults.setVisibility(View.GONE);
                    CabinetAdapter bulletinAdapter = new CabinetAdapter(getActivity(), cabinetBean);
                    mlv_myWorkes.setAdapter(bulletinAdapter);
                    // Local reference because getpersonal also writes cabinetBean.
                    final List<CabinetBean> beans = cabinetBean;
                    mlv_myWorkes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(getActivity(), WorkFlowWebActivity.class);
                            intent.putExtra("type", "work");
                            intent.putExtra("title", beans.get(position).getSubject());
                            intent.putExtra("url", host + "/KnowledgePortalH5/suitDetails?sortId=" + beans.get(position).getSortId());
                            startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Object failure) {
                mlv_myWorkes.setVisibility(View.GONE);
                mlv_myWorks_defaults.setVisibility(View.VISIBLE);
            }
        });

    }


    /**
     * Each 'more' link opens the full portal page for its section in WorkFlowWebActivity, with
     * type "work" and the section title; clicks from any other view fall through the switch and do
     * nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more:
                Intent intent = new Intent(getActivity(), WorkFlowWebActivity.class);
                intent.putExtra("type", "work");
                intent.putExtra("title", "制度管理");
                intent.putExtra("url", host + "/KnowledgePortalH5/moreSystems");
                startActivity(intent);
                break;
            case R.id.mores:
                Intent mores = new Intent(getActivity(), WorkFlowWebActivity.class);
                mores.putExtra("type", "work");
                mores.putExtra("title", "公共文件柜");
                mores.putExtra("url", host + "/KnowledgePortalH5/fileCabinet");
                startActivity(mores);
                break;
            case R.id.moress:
                Intent moress = new Intent(getActivity(), WorkFlowWebActivity.class);
                moress.putExtra("type", "work");
                moress.putExtra("title", "个人文件柜");
                moress.putExtra("url", host + "/KnowledgePortalH5/personFile");
                startActivity(moress);
                break;
        }
    }
}
