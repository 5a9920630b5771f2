/*
 * Screen for creating a new outgoing or incoming document workflow. onCreate sends three
 * independent GET requests: one stores step and process settings in fields, one fills the title
 * box with a suggested name, and one loads document type codes into a list that opens and closes
 * under a label. Save checks the title and sends it with the chosen type id. On success it opens
 * WorkFlowWebActivity with a form URL and the stored step fields. The responses can arrive in any
 * order, and saveData forwards whatever values those callbacks have set by then.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;

public class DocumentActivity extends BaseActivity implements View.OnClickListener{

    private TextView title;
    TextView document_tle;
    private TextView documentType;
    private ListView listview;
    private EditText ed_title;
    private TextView saveTv;
    private String[] documentName;
    private String[] documentId;
    /**
     * Index into both documentName and documentId. Index 0 is the placeholder entry whose id is
     * "", so a picker the user never touches sends an empty dispatchType.
     */
    private int getPosition=0; //文种下标
    private String dName = "";
    /**
     * True while the type list is hidden. onClick on the type label flips this flag and the list
     * visibility together, and picking an item sets it back to true.
     */
    private Boolean isExplish = true;
    /**
     * Filled from flowRunPrcs in the workfastAdd response and passed to the form screen by
     * saveData. It is null until that response arrives.
     */
    private String prcsId;
    private String flowPrcs;

    /**
     * Taken from flowProcesses.feedback and forwarded as the allowBack extra.
     */
    private String allowBack;

    /**
     * Taken from flowProcesses.signlook and forwarded as the signlock extra.
     */
    private String signlock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_new);

        // Must run before the requests, because their callbacks write into the views that initView
        // looks up.
        initView();

        getRunIdFrom();

        getFlowName();

        getDocumentType();
    }

    private void initView(){
        documentType = (TextView) findViewById(R.id.name);
        listview    = (ListView) findViewById(R.id.listview);
        ed_title    = (EditText) findViewById(R.id.ed_title);
        saveTv      = (TextView) findViewById(R.id.textTitleRight2);
        title       = (TextView) findViewById(R.id.textTitleName);
        document_tle = (TextView) findViewById(R.id.document_tle);
        // The "type" extra picks the heading: "document_fa" means outgoing and any other value
        // means incoming. saveData makes the same choice to send documentType 0 or 1.
        if(getIntent().getStringExtra("type").equals("document_fa")){
            document_tle.setText("发文标题");
        }else{
            document_tle.setText("收文标题");
        }
        saveTv.setText(R.string.save);
        title.setText(getIntent().getStringExtra("title"));
        documentType.setOnClickListener(this);
        saveTv.setOnClickListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into both arrays because the adapter is built over
                // documentName itself, so position 0 is the placeholder.
                getPosition = position;
                documentType.setText(documentName[position]);
                listview.setVisibility(View.GONE);
                isExplish = true;
            }
        });
    }

    /**
     * Asks workfastAdd about step 1 of the intent's flow and keeps only the step and process
     * settings for saveData. A failure is ignored and leaves those fields null.
     */
    public void getRunIdFrom(){
        RequestParams params = new RequestParams();
        params.put("flowId",getIntent().getStringExtra("flowId"));
        params.put("runId","");
        params.put("prcsId","1");
        params.put("flowStep","1");
        RequestGet("/workflow/work/workfastAdd",params,new RequestListener() {
            @Override
            public void onSuccess(Object msg) {
                JSONObject jsons = JSON.parseObject(msg.toString());
                String runId = jsons.getJSONObject("object").getJSONObject("flowRun").getString("runId");
                prcsId = jsons.getJSONObject("object").getJSONObject("flowRunPrcs").getString("prcsId");
                flowPrcs = jsons.getJSONObject("object").getJSONObject("flowRunPrcs").getString("flowPrcs");
                allowBack = jsons.getJSONObject("object").getJSONObject("flowProcesses").getString("feedback");
                signlock = jsons.getJSONObject("object").getJSONObject("flowProcesses").getString("signlook");
            }

            @Override
            public void onFailure(Object msg) {

            }
        });
    }

    public void getFlowName(){
        RequestParams params = new RequestParams();
        params.put("flowId",getIntent().getStringExtra("flowId"));
        params.put("runId","");
        params.put("prcsId","1");
        params.put("flowStep","1");
        RequestGet(Info.DocumentGetId,params,new RequestListener() {
            @Override
            public void onSuccess(Object msg) {
                JSONObject obj = JSON.parseObject(msg.toString());
                // The "data" field holds the suggested title. It overwrites whatever the user has
                // already typed if the response arrives late.
                dName = obj.getString("data");
                ed_title.setText(dName);
            }

            @Override
            public void onFailure(Object msg) {

            }
        });
    }

    /**
     * Shows a progress dialog while the GWTYPE code list loads, and dismisses it on both success
     * and failure.
     */
    public void getDocumentType(){
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("CodeNos","GWTYPE");
        RequestGet(Info.DocumentType,params,new RequestListener() {
            @Override
            public void onSuccess(Object msg) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject obj = JSON.parseObject(msg.toString());
                JSONArray array = obj.getJSONArray("GWTYPE");
                // A placeholder is prepended with an empty id, so N codes become arrays of length
                // N+1. For example, 3 codes give 4 rows, and choosing row 2 sends the second
                // code's codeId.
                if(array.size()>0){
                    documentName = new String[array.size()+1];
                    documentId = new String[array.size()+1];
                    documentName[0] = "请填写公文文种（可不填写）";
                    documentId[0] = "";
                    for (int i = 0;i<array.size();i++){
                        documentName[i+1] = array.getJSONObject(i).getString("codeName");
                        documentId[i+1] = array.getJSONObject(i).getString("codeId");
                    }
                    documentType.setText(documentName[0]);

                    DocumentAdapter adapter = new DocumentAdapter(documentName);
                    listview.setAdapter(adapter);

                }else{
                    // With no codes both arrays are empty and no adapter is set. saveData then
                    // sends an empty dispatchType.
                    documentName = new String[0];
                    documentId = new String[0];
                }
            }

            @Override
            public void onFailure(Object msg) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    public void saveData(){
        // A blank or whitespace-only title stops here with a toast. The trimmed title is sent as
        // both title and frunName.
        if(TextUtils.isEmpty(ed_title.getText().toString().trim())){
            ShowToast(getResources().getString(R.string.toastTip));
            return;
        }
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("title",ed_title.getText().toString().trim());
        params.put("flowId",getIntent().getStringExtra("flowId"));
        if(getIntent().getStringExtra("type").equals("document_fa")){
            params.put("documentType","0");
        }else{
            params.put("documentType","1");
        }
        // Sends "" when the arrays are null (type request unanswered or failed) or empty, instead
        // of indexing into them.
        params.put("dispatchType",documentId == null || documentId.length == 0 ? "" : documentId[getPosition]);
        params.put("fflowId",getIntent().getStringExtra("flowId"));
        params.put("frunId","");
        params.put("fprcsId","1");
        params.put("fflowStep","1");
        params.put("frunName",ed_title.getText().toString().trim());
        RequestGet(Info.DocumentSave,params,new RequestListener() {
            @Override
            public void onSuccess(Object msg) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject obj = JSON.parseObject(msg.toString());
                // The form URL joins the stored server base "regUrl", WorkFlowDetail and the new
                // record's flowId, id and runId, always at step 1.
                String regUrl = Cfg.loadStr(getApplicationContext(), "regUrl", "");
                String flowId = obj.getJSONObject("object").getString("flowId");
                String tabId = obj.getJSONObject("object").getString("id");
                String runId = obj.getJSONObject("object").getString("runId");
                Intent intent = new Intent(DocumentActivity.this, WorkFlowWebActivity.class);
                intent.putExtra("url", regUrl + Info.WorkFlowDetail + "flowId=" + flowId
                        + "&flowStep=1&prcsId=1&tableName=document&isNomalType=false&tabId=" + tabId
                        +"&runId="+runId);
                intent.putExtra("id",tabId);
                intent.putExtra("title", obj.getJSONObject("object").getString("title"));
                intent.putExtra("type", "form");
                intent.putExtra("flowId",flowId);
                intent.putExtra("flowStep","1");
                intent.putExtra("runId",runId);
                intent.putExtra("prcsId",prcsId);
                intent.putExtra("flowPrcs", flowPrcs);
                intent.putExtra("allowBack",allowBack);
                intent.putExtra("signlock",signlock);
                startActivity(intent);
                AppManager.getAppManager().finishActivity();
            }

            @Override
            public void onFailure(Object msg) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.name:
                // The label acts as a toggle: the first tap shows the list and the next tap hides
                // it again.
                if(isExplish){
                    listview.setVisibility(View.VISIBLE);
                    isExplish = false;
                }else{
                    listview.setVisibility(View.GONE);
                    isExplish = true;
                }

                break;
            case R.id.textTitleRight2:
                saveData();
                break;
        }

    }

    /**
     * Adapter over a fixed array of names, with one item_document_type row per entry. Each item id
     * equals its position.
     */
    class DocumentAdapter extends BaseAdapter {

        String[] strName ;

        public DocumentAdapter(String[] strName){
            this.strName = strName;
        }

        @Override
        public int getCount() {
            return strName.length;
        }

        @Override
        public Object getItem(int i) {
            return strName[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycles rows through a ViewHolder stored as the tag, so findViewById runs only when
            // a row is first inflated.
            ViewHolder holder = null;
            if(view == null){
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.item_document_type,null);
                holder.doc_name = (TextView) view.findViewById(R.id.doc_name);
                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }

            holder.doc_name.setText(strName[i]);

            return view;
        }

        class ViewHolder{
            TextView doc_name;
        }
    }

}
