/*
 * Shows the top level of an organization as a clickable list, with the company name and a
 * headcount above it. Each onCreateView reuses the cached root view, wires the row and search
 * clicks, then requests the list and fills it and the headcount from the response. Tapping a row
 * whose type is "dep" opens OrgnizeActivity for that department, with its name as the title; any
 * other row opens PersonalDetailActivity for that user. organizeBeen is shared between the request
 * callback and the row listener; rows only exist once a response has set the adapter, and that
 * same response fills the list.
 */
package com.gartelio.xtongda.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseFragment;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.OrganizeAdapter;
import com.gartelio.xtongda.content.OrgnizeActivity;
import com.gartelio.xtongda.content.OrgnizePeopleActivity;
import com.gartelio.xtongda.content.PersonalDetailActivity;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;

import java.util.ArrayList;
import java.util.List;

public class OrganizeFragment extends BaseFragment {
    /**
     * view holds the inflated root and is kept across onCreateView calls, so the layout is
     * inflated once per fragment instance.
     */
    private View                          view, view2;
    private ListView                      listView;
    private TextView                      company;
    private TextView                      tv_organization_people_num;
    /**
     * Holds the beans of the last successful response, in the same order as the list rows; it
     * stays null until then.
     */
    private List<UserBean>       organizeBeen;
    private OrganizeAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate only on the first call; later calls reuse the cached root.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_comm, container, false);
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // These two calls run on every onCreateView, even when the root is reused, so the
        // listeners are set again and the list is requested again each time the fragment's view is
        // recreated.
        initView();
        getUsers();
        return view;
    }
    
    private void initView() {
        listView = (ListView) view.findViewById(R.id.listview);
        company = (TextView) view.findViewById(R.id.company);
        tv_organization_people_num = (TextView) view.findViewById(R.id.tv_organization_people_num);
        // The company name comes from the value stored under "companyName", with an empty string
        // when nothing is stored.
        company.setText(Cfg.loadStr(getActivity(), "companyName", ""));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //转至组织管理项目员工详情
                if (position >= organizeBeen.size()) {
                    return;
                }
                // The type string decides the target: "dep" opens the department screen, and every
                // other value is treated as a person.
                if (organizeBeen.get(position).getType().equals("dep")) {
                    Intent intent = new Intent(getActivity(), OrgnizeActivity.class);
                    intent.putExtra("deptId", organizeBeen.get(position).getDeptId());
                    intent.putExtra("title", organizeBeen.get(position).getDeptName());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_right);
                } else {
                    Intent intent = new Intent(getActivity(), PersonalDetailActivity.class);
                    intent.putExtra("uid", organizeBeen.get(position).getUid());
                    intent.putExtra("username", organizeBeen.get(position).getUserName());
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_right, R.anim.out_right);
                }
            }
        });
        view.findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OrgnizePeopleActivity.class);
                startActivity(intent);
            }
        });
    }
    public void getUsers() {
        RequestParams params = new RequestParams();
        // The request carries an empty deptId rather than leaving the parameter out.
        params.put("deptId", "");
        RequestGet(Info.OrganizeBai, params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                // This empty list is replaced at once by the parse on the next line.
                organizeBeen=new ArrayList<UserBean>();
                JSONObject object = JSON.parseObject(response.toString());
                organizeBeen = JSON.parseArray(object.getJSONArray("obj").toString(),UserBean.class );
                // A new adapter is built for each response and set on the list, so a reload
                // replaces the rows instead of appending to them.
                adapter = new OrganizeAdapter(getActivity(),organizeBeen,
                        false, 1 );
                listView.setAdapter(adapter);
                // fastjson's getIntValue gives 0 when "totleNum" is missing. For example, 42
                // renders as the total string + "42" + the people string.
                tv_organization_people_num.setText(getString(R.string.total)+object.getIntValue("totleNum")+getString(R.string.people));
            }
            @Override
            public void onFailure(Object response) {
                // A failure only dismisses the progress dialog, and any rows already shown stay as
                // they were.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }
}
