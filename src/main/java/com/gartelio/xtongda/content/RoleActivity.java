package com.gartelio.xtongda.content;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.RoleAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.JiaoSeBean;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.MyDialogTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 角色授权：系统角色列表（序号、名称、人数）。新建和编辑在对话框中填写序号和名称，
 * 权限按钮勾选该角色可用的菜单功能，删除需确认。
 */
public class RoleActivity extends BaseActivity implements RoleAdapter.RoleDataItemCallBack {
    private ListView listView;
    private final List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
    private RoleAdapter adapter;
    private AlertDialog editDialog;
    private EditText etNo, etName;
    /** 正在编辑的行，-1 为新建 */
    private int editPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listview);
        ((TextView) findViewById(R.id.textTitleName)).setText(getIntent().getStringExtra("title"));
        listView = (ListView) findViewById(R.id.lv_listview);
        View form = LayoutInflater.from(this).inflate(R.layout.dialog_role_edit, null);
        etNo = (EditText) form.findViewById(R.id.et_role_no);
        etName = (EditText) form.findViewById(R.id.et_role_name);
        editDialog = new AlertDialog.Builder(this).setTitle(R.string.role_title).setView(form)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveRole();
                    }
                })
                .setNegativeButton(R.string.text_cancel, null).create();
        adapter = new RoleAdapter(this, data, editDialog, this);
        listView.setAdapter(adapter);
        TextView add = (TextView) findViewById(R.id.textTitleRight);
        add.setText(R.string.email_create);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editPosition = -1;
                etNo.setText("");
                etName.setText("");
                editDialog.show();
            }
        });
        getRoles();
    }

    private void getRoles() {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestPost_Host(Info.RoleList, new RequestParams(), new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONArray obj = JSON.parseObject(response.toString()).getJSONArray("obj");
                List<JiaoSeBean> roles = obj == null ? new ArrayList<JiaoSeBean>() : JSON.parseArray(obj.toString(), JiaoSeBean.class);
                data.clear();
                for (JiaoSeBean role : roles) {
                    Map<String, Object> row = new HashMap<String, Object>();
                    row.put("pno", role.getPrivNo());
                    row.put("pname", role.getPrivName());
                    row.put("count", role.getShowCount() == null ? "0" : role.getShowCount());
                    row.put("priv", role.getUserPriv());
                    row.put("func", role.getFuncIdStr() == null ? "" : role.getFuncIdStr());
                    data.add(row);
                }
                adapter.notifyDataSetChanged();
                findViewById(R.id.ll_nodata).setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /** 新建或保存正在编辑的角色 */
    private void saveRole() {
        RequestParams params = new RequestParams();
        String url = Info.RoleAdd;
        if (editPosition >= 0) {
            url = Info.RoleUpdate;
            params.put("userPriv", data.get(editPosition).get("priv"));
        }
        params.put("privNo", etNo.getText().toString().trim());
        params.put("privName", etName.getText().toString().trim());
        send(url, params);
    }

    private void send(String url, RequestParams params) {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestPost_Host(url, params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSONObject json = JSON.parseObject(response.toString());
                ShowToast(json.getString("msg"));
                if ("true".equals(json.getString("flag"))) {
                    getRoles();
                }
            }

            @Override
            public void onFailure(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    @Override
    public void getEditDataCB(int position) {
        editPosition = position;
        etNo.setText(String.valueOf(data.get(position).get("pno")));
        etName.setText(String.valueOf(data.get(position).get("pname")));
    }

    /**
     * 勾选该角色可用的菜单功能（菜单地址），保存为 funcIdStr
     */
    @Override
    public void getEditDataquanxian(final int position) {
        RequestGet(Info.GETAPP, null, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                final List<String> urls = new ArrayList<String>();
                List<String> names = new ArrayList<String>();
                JSONArray groups = JSON.parseObject(response.toString()).getJSONArray("obj");
                for (int i = 0; groups != null && i < groups.size(); i++) {
                    JSONArray child = groups.getJSONObject(i).getJSONArray("child");
                    for (int j = 0; child != null && j < child.size(); j++) {
                        urls.add(child.getJSONObject(j).getString("url"));
                        names.add(child.getJSONObject(j).getString("name"));
                    }
                }
                List<String> granted = Arrays.asList(String.valueOf(data.get(position).get("func")).split(","));
                final boolean[] checked = new boolean[urls.size()];
                for (int i = 0; i < urls.size(); i++) {
                    checked[i] = granted.contains(urls.get(i));
                }
                new AlertDialog.Builder(RoleActivity.this).setTitle(String.valueOf(data.get(position).get("pname")))
                        .setMultiChoiceItems(names.toArray(new String[0]), checked, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                checked[which] = isChecked;
                            }
                        })
                        .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                StringBuilder func = new StringBuilder();
                                for (int i = 0; i < urls.size(); i++) {
                                    if (checked[i]) {
                                        func.append(urls.get(i)).append(",");
                                    }
                                }
                                RequestParams params = new RequestParams();
                                params.put("userPriv", data.get(position).get("priv"));
                                params.put("privNo", data.get(position).get("pno"));
                                params.put("privName", data.get(position).get("pname"));
                                params.put("funcIdStr", func.toString());
                                send(Info.RoleUpdate, params);
                            }
                        })
                        .setNegativeButton(R.string.text_cancel, null).show();
            }

            @Override
            public void onFailure(Object response) {
            }
        });
    }

    @Override
    public int getEditPosition() {
        return editPosition;
    }

    @Override
    public void getDeletePosition(final int position) {
        MyDialogTool.showCustomDialog(this, getString(R.string.role_delete_sure), new MyDialogTool.DialogCallBack() {
            @Override
            public void setOnConfrimListener() {
                RequestParams params = new RequestParams();
                params.put("userPriv", data.get(position).get("priv"));
                send(Info.Roledelete, params);
            }

            @Override
            public void setOnCancelListener() {
            }
        });
    }
}
