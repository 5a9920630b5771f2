package com.gartelio.xtongda.persenter.ChooseOrgPeoPersenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.persenter.ChoosePeoplePersenter.ChoosePeoModel;
import com.gartelio.xtongda.persenter.ChoosePeoplePersenter.IChoosePeopleView;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按部门选人：列出一个部门下的子部门（type 为 "dep"）和人员，选中的人员与 SelectDataImpl 的共享集合同步
 */
public class ChooseOrgPeoplePersenter {
    Context mContext = null;
    List<UserBean> mList;
    Map<String, UserBean> mSelectMap;//本页选中的人员
    List<UserBean> selectUsersList;
    ChoosePeoModel choosePeoModel;
    IChoosePeopleView iChoosePeopleView = null;
    BaseActivity activity;
    String orgType;//用户选择类型
    SelectDataImpl selectData;

    public ChooseOrgPeoplePersenter(Context context, IChoosePeopleView iChoosePeopleView) {
        this.mContext = context;
        activity = (BaseActivity) mContext;
        this.iChoosePeopleView = iChoosePeopleView;
        mList = new ArrayList<>();
        mSelectMap = new HashMap<>();
        selectUsersList = new ArrayList<>();
        selectData = SelectDataImpl.getSelectIntence();//统一数据
    }

    /***
     * 部门下的子部门和人员
     *
     * @param deptId 部门id，空为最上层
     */
    public void getAllList(String deptId) {
        DialogUtil.getInstance().showProgressDialog(mContext);
        loadDept(deptId, new DeptCallBack() {
            @Override
            public void onLoad(List<UserBean> list) {
                DialogUtil.getInstance().dismissProgressDialog();
                mList.clear();
                if (list != null && list.size() > 0) {
                    mList.addAll(list);
                    markSelected();
                    iChoosePeopleView.showList(mList);
                    iChoosePeopleView.errorData("1");
                } else {
                    iChoosePeopleView.showList(mList);
                    iChoosePeopleView.errorData("0");
                }
            }

            @Override
            public void onFail() {
                DialogUtil.getInstance().dismissProgressDialog();
                iChoosePeopleView.errorData("0");
            }
        });
    }

    /***
     * 全选：重新取该部门的数据，选中其中所有人员（子部门不选）
     *
     * @param deptId 部门id
     */
    public void DataComplete(String deptId) {
        DialogUtil.getInstance().showProgressDialog(mContext);
        loadDept(deptId, new DeptCallBack() {
            @Override
            public void onLoad(List<UserBean> list) {
                DialogUtil.getInstance().dismissProgressDialog();
                mList.clear();
                if (list != null) {
                    mList.addAll(list);
                }
                for (UserBean bean : mList) {
                    if (!isDept(bean) && bean.getUserId() != null) {
                        bean.setSelectflag(true);
                        mSelectMap.put(bean.getUserId(), bean);
                    }
                }
                iChoosePeopleView.showList(mList);
                iChoosePeopleView.errorData(mList.size() > 0 ? "1" : "0");
                showBottomList();
            }

            @Override
            public void onFail() {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /***
     * 底部展示的数据集合：本页选择并入共享集合后，展示共享集合
     */
    public void showBottomList() {
        selectUsersList.clear();
        if (selectData == null) {
            selectData = SelectDataImpl.getSelectIntence();
        }
        selectData.getMapData().putAll(mSelectMap);
        mSelectMap.putAll(selectData.getMapData());
        for (Map.Entry<String, UserBean> entry : selectData.getMapData().entrySet()) {
            selectUsersList.add(entry.getValue());
        }
        iChoosePeopleView.showBottomList(selectUsersList);
    }

    /***
     * 删除底部选中的人员
     *
     * @param userId userID
     */
    public void deleteBottomList(String userId) {
        mSelectMap.remove(userId);
        selectData.getMapData().remove(userId);
        for (int i = 0; i < mList.size(); i++) {
            if (userId != null && userId.equals(mList.get(i).getUserId())) {
                mList.get(i).setSelectflag(false);
            }
        }
        iChoosePeopleView.showList(mList);
        showBottomList();
    }

    /***
     * 清空本页选择
     */
    public void clearMap() {
        mSelectMap.clear();
        selectUsersList.clear();
        for (UserBean bean : mList) {
            bean.setSelectflag(false);
        }
    }

    /***
     * 点击搜索按钮的数据
     *
     * @param s 搜索成员的输入文本
     */
    public void selectUser(final String s) {
        DialogUtil.getInstance().showProgressDialog(mContext);
        RequestParams requestParams = new RequestParams();
        requestParams.put("search", s);
        String url;
        if (!TextUtils.isEmpty(orgType) && orgType.equals("1")) {
            url = Info.selectUserByOrg;
        } else {
            url = "/user/getBySearchBaiOrg";
            requestParams.put("deptNo", "");
        }
        activity.RequestGet(url, requestParams, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                DialogUtil.getInstance().dismissProgressDialog();
                mList.clear();
                choosePeoModel = JSON.parseObject(object.toString(), ChoosePeoModel.class);
                if (choosePeoModel != null && choosePeoModel.getObj() != null && choosePeoModel.getObj().size() > 0) {
                    mList.addAll(choosePeoModel.getObj());
                    markSelected();
                    iChoosePeopleView.selectUser(mList);
                    iChoosePeopleView.errorData("1");
                } else {
                    iChoosePeopleView.errorData("0");
                }
            }

            @Override
            public void onFailure(Object object) {
                DialogUtil.getInstance().dismissProgressDialog();
                iChoosePeopleView.errorData("0");
            }
        });
    }

    /***
     * 查询用户的机构类型
     */
    public void selectOrg() {
        activity.RequestGet(Info.queryUserType, new RequestParams(), new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(object.toString()).getJSONObject("object");
                    orgType = jsonObject.getString("paraValue");
                } catch (Exception ex) {

                }
            }

            @Override
            public void onFailure(Object object) {

            }
        });
    }

    public void onListClick(int mPositon, boolean flag) {
        UserBean bean = mList.get(mPositon);
        if (isDept(bean) || bean.getUserId() == null) {
            return;
        }
        bean.setSelectflag(flag);
        if (flag) {
            mSelectMap.put(bean.getUserId(), bean);
        } else {
            mSelectMap.remove(bean.getUserId());
            selectData.getMapData().remove(bean.getUserId());
        }
        showBottomList();
    }

    /**
     * 底部人员的删除走 deleteBottomList，这里无需处理
     */
    public void onBoomClick(int mPositon, boolean flag) {
    }

    private void markSelected() {
        for (UserBean bean : mList) {
            if (bean.getUserId() != null && (mSelectMap.containsKey(bean.getUserId())
                    || selectData.getMapData().containsKey(bean.getUserId()))) {
                bean.setSelectflag(true);
            }
        }
    }

    private static boolean isDept(UserBean bean) {
        return "dep".equals(bean.getType());
    }

    private interface DeptCallBack {
        void onLoad(List<UserBean> list);

        void onFail();
    }

    private void loadDept(String deptId, final DeptCallBack callBack) {
        RequestParams params = new RequestParams();
        params.put("deptId", deptId == null ? "" : deptId);
        activity.RequestGet(Info.OrganizeBai, params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                List<UserBean> list = null;
                try {
                    JSONArray array = JSON.parseObject(response.toString()).getJSONArray("obj");
                    if (array != null) {
                        list = JSON.parseArray(array.toString(), UserBean.class);
                    }
                } catch (Exception e) {
                    callBack.onFail();
                    return;
                }
                callBack.onLoad(list);
            }

            @Override
            public void onFailure(Object response) {
                callBack.onFail();
            }
        });
    }
}
