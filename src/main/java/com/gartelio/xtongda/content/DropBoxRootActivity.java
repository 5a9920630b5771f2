/*
 * Loads the user's knowledge-base entries from DropBoxList and lets the user open them. onCreate
 * binds the views and then calls getKnowData, which fills dropBoxBeen and attaches the adapter, or
 * shows the empty-state text instead. The click listener reads dropBoxBeen by position. Tapping a
 * "DIR" entry opens DropBoxActivity for a result, passing the entry's path, disk id, name and
 * permission flags. Tapping any other entry builds a download URL, wraps it in a single Attachment
 * and passes it to showpop.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.DropBoxAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.model.DropBoxBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:知识库   我的知识库
 */
public class DropBoxRootActivity extends BaseActivity {


    private ListView listview;
    private TextView nodata;
    private DropBoxAdapter adapter;
    /**
     * Replaced as a whole on each successful load and given to the adapter, so list positions
     * match its indexes.
     */
    private List<DropBoxBean> dropBoxBeen;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_drop_box);
        initView();
        getKnowData();
    }

    private void initView() {
        listview = (ListView) findViewById(R.id.listview);
        nodata = (TextView) findViewById(R.id.nodata);
        title = (TextView) findViewById(R.id.textTitleName);
        // The screen title is supplied by the caller through the "title" extra.
        title.setText(getIntent().getStringExtra("title"));


        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // An entry whose type is "DIR" is treated as a folder; every other type is treated
                // as a file.
                if (dropBoxBeen.get(position).getType().equals("DIR")) {
                    Intent intent = new Intent(DropBoxRootActivity.this, DropBoxActivity.class);
                    DropBoxBean dropBoxBean = dropBoxBeen.get(position);
                    intent.putExtra("path", dropBoxBean.getPath());
                    intent.putExtra("diskId", dropBoxBean.getDiskId());
                    intent.putExtra("title", dropBoxBean.getNeName());
                    // Each permission flag goes out under its own key, with updatePriv passed
                    // under "deletePrive".
                    intent.putExtra("showPrive", dropBoxBean.getShowPriv());
                    intent.putExtra("newPrive", dropBoxBean.getMakePriv());
                    intent.putExtra("deletePrive", dropBoxBean.getUpdatePriv());
                    intent.putExtra("downPrive", dropBoxBean.getDownloadPriv());

                    // Started for a result with request code 1001.
                    startActivityForResult(intent, 1001);

                } else {
                    DropBoxBean dropBoxBean = dropBoxBeen.get(position);
                    List<Attachment> attachments = new ArrayList<>();
                    // Built from the stored regUrl plus the endpoint. For example, path "/a", name
                    // "b.txt" and disk 3 give "...?path=%2Fa&fileName=b.txt&diskId=3". Path and
                    // file name are URL-encoded.
                    String url = Cfg.loadStr(getApplicationContext(), "regUrl",
                            "") + Info.DropBoxLoadFile;
                    url = url + "?path=" + Uri.encode(dropBoxBean.getPath()) + "&fileName=" +
                            Uri.encode(dropBoxBean.getNeName()) + "&diskId=" + dropBoxBean.getDiskId();

                    Attachment attachment = new Attachment();
                    attachment.setFile_real_path(url);
                    // The entry's type string decides the image flag: if it contains any of the
                    // five listed extensions, is_image is "1", otherwise "0". The same string is
                    // also stored as the mimetype.
                    String name = dropBoxBean.getType();
                    if (name.contains(".bmp") || name.contains(".jpg") || name.contains(".jpeg") || name.contains(".png") || name.contains(".gif")) {
                        attachment.setIs_image("1");
                    } else {
                        attachment.setIs_image("0");
                    }
                    attachment.setFile_mimetype(dropBoxBean.getType());
                    attachment.setAttachName(dropBoxBean.getNeName());
                    attachment.setSize(dropBoxBean.getSize());
                    attachments.add(attachment);
                    // The list holds only this one attachment, so showpop receives that item at
                    // index 0.
                    showpop(attachments, attachments.get(0), 0);
                }
            }
        });
    }

    /**
     * 列表数据获取
     */
    public void getKnowData() {
        // The list request carries no parameters.
        RequestParams requestParams = new RequestParams();
        DialogUtil.getInstance().showProgressDialog(DropBoxRootActivity.this);
        RequestGet(Info.DropBoxList, requestParams, new RequestListener() {
            @Override
            public void onSuccess(Object t) {
                JSONObject jsonObject = JSON.parseObject(t.toString());
                if (jsonObject.getString("flag").equals("true")) {
                    dropBoxBeen = new ArrayList<>();
                    // The entries are read from object.myNetdiskList in the response.
                    String Arrays = jsonObject.getJSONObject("object").getJSONArray("myNetdiskList").toString();
                    dropBoxBeen = JSON.parseArray(Arrays, DropBoxBean.class);
                    // An empty list shows the nodata text and hides the list, and in that case no
                    // adapter is set.
                    if (dropBoxBeen.size() == 0) {
                        nodata.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    } else {
                        nodata.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        adapter = new DropBoxAdapter(DropBoxRootActivity.this, dropBoxBeen, false);
                        listview.setAdapter(adapter);
                    }
                } else {
                    // When flag is not "true", the server's msg is shown and the previous list
                    // state stays as it was.
                    ShowToast(jsonObject.getString("msg"));
                }

                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object t) {
                // A failure only closes the dialog, with no message shown and no change to the
                // list.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

}
