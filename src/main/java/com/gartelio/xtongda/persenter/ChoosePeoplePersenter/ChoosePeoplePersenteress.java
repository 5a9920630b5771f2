/*
 * Drives the same people-picker flow as ChoosePeoplePersenter, loading department users and search
 * results into mList and tracking picks by user id in mSelectMap. In addition, it mirrors picks
 * into the map held by a SelectDataImpl obtained in the constructor, and the bottom bar is always
 * drawn from that shared map. Because showBottomList merges the two maps in both directions, each
 * removal clears the id from both. Rows whose id is "type100" are headers. The org type from
 * selectOrg decides which search address selectUser calls.
 */
package com.gartelio.xtongda.persenter.ChoosePeoplePersenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.persenter.ChooseOrgPeoPersenter.SelectDataImpl;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.jalnelor.chatdemo.utils.ACache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChoosePeoplePersenteress {
    Context mContext = null;
    List<UserBean> mList;
    List<UserBean> mList2;
    List<UserBean> TopUserBeans;//近期联系人集合
    Map<String, UserBean> mSelectMap;
    List<UserBean> selectUsersList;
    ChoosePeoModel choosePeoModel;
    IChoosePeopleView iChoosePeopleView = null;
    BaseActivity activity;
    String orgType;//用户选择类型
    /**
     * This is the selection store shared through SelectDataImpl's static accessor. Its map, not
     * mSelectMap, feeds the bottom bar.
     */
    SelectDataImpl selectData;
    public ChoosePeoplePersenteress(Context context, IChoosePeopleView iChoosePeopleView) {
        this.mContext = context;
        activity = (BaseActivity) mContext;
        this.iChoosePeopleView = iChoosePeopleView;
        mList = new ArrayList<>();
        mList2 = new ArrayList<>();
        TopUserBeans = new ArrayList<>();
        mSelectMap = new HashMap<>();
        selectUsersList = new ArrayList<>();
        selectData=SelectDataImpl.getSelectIntence();//统一数据
    }

    /***
     * 所有的数据
     */
    public void getAllList(final List<UserBean> selectList) {
        DialogUtil.getInstance().showProgressDialog(mContext);
        activity.RequestGet(Info.GetDeptUser, null, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                // After clearing, AllList prepends the recent contacts, and the department header
                // and users follow them.
                if ((mList != null && mList.size() > 0)) {
                    mList.clear();
                }
                DialogUtil.getInstance().dismissProgressDialog();
                AllList();
                choosePeoModel = JSON.parseObject(object.toString(), ChoosePeoModel.class);
                UserBean bean = new UserBean();
                // A response object of "0" or "1" labels the header for all departments and "2"
                // for the user's own department. Other values leave it unnamed.
                if(choosePeoModel.getObject().equals("0")||choosePeoModel.getObject().equals("1"))
                {
                    bean.setUserName("全部门人员");
                }else if(choosePeoModel.getObject().equals("2"))
                {
                    bean.setUserName("本部门人员");
                }
                bean.setUserId("type100");
                if (choosePeoModel.getObj() != null && choosePeoModel.getObj().size() > 0) {
                    mList.add(bean);
                    mList.addAll(choosePeoModel.getObj());
                    // Re-marks users passed in by the caller once the rows exist, which also
                    // pushes them into both selection maps.
                    copyDataShow(selectList);
                    iChoosePeopleView.showList(mList);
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
     * 拼装数据成全部数据字段
     */
    public void AllList() {
        if ((TopUserBeans != null && TopUserBeans.size() > 0)) {
            TopUserBeans.clear();
        }
        // The cached "topUser" JSON array replaces the field outright. If it is null or empty, no
        // recent-contacts block is added.
        TopUserBeans = JSON.parseArray(ACache.get(mContext).getAsString("topUser"), UserBean.class);
        if ((TopUserBeans != null && TopUserBeans.size() > 0)) {
            UserBean bean = new UserBean();
            bean.setUserName(mContext.getString(R.string.choose_people_recent_contacts));
            bean.setUserId("type100");
            TopUserBeans.add(0, bean);
            mList.addAll(0, TopUserBeans);
        }
    }

    /***
     * 底部展示的数据集合
     */
    public void showBottomList() {
        selectUsersList.clear();
        // When there are local picks, both maps are merged into each other so they hold the union.
        // For example, local {a} and shared {b} both become {a, b}, and the bar shows a and b.
        Set<Map.Entry<String, UserBean>> sMapSet=mSelectMap.entrySet();
        if(sMapSet!=null&&sMapSet.size()>0)
        {
            selectData.getMapData().putAll(mSelectMap);
            mSelectMap.putAll(selectData.getMapData());
            Set<Map.Entry<String, UserBean>> sMap=selectData.getMapData().entrySet();
            if(sMap!=null&&sMap.size()>0)
            {
                for (Map.Entry<String, UserBean> entry : sMap) {
                    selectUsersList.add(entry.getValue());
                }
            }
        }else{
            // With no local picks, the bar shows the shared map alone, and mSelectMap is not
            // refilled from it.
            if(selectData==null)
            {
                selectData=SelectDataImpl.getSelectIntence();
            }
            Set<Map.Entry<String, UserBean>> sMap=selectData.getMapData().entrySet();
            if(sMap!=null&&sMap.size()>0)
            {
                for (Map.Entry<String, UserBean> entry : sMap) {
                    selectUsersList.add(entry.getValue());
                }
            }
        }
        iChoosePeopleView.showBottomList(selectUsersList);
    }

    /***
     * 删除底部选中的人员
     *
     * @param userId userID
     */
    public void deleteBottomList(String userId) {
        if (mSelectMap != null) {
            mSelectMap.remove(userId);
        }
        // The id must leave the shared map too; otherwise the next two-way merge in showBottomList
        // would put it back into mSelectMap.
        selectData.getMapData().remove(userId);
        if ((!(mList == null || mList.size() <= 0))) {
            for (int i = 0; i < mList.size(); i++) {
                // Every row with the id is unmarked, including a duplicate in the recent-contacts
                // block.
                if (mList.get(i).getUserId().equals(userId)) {
                    mList.get(i).setSelectflag(false);
                }
            }
        }
        iChoosePeopleView.showList(mList);
        showBottomList();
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
        // "1" selects Info.selectUserByOrg. A null orgType, before selectOrg answers, or any other
        // value selects the fixed path with an empty deptNo.
        if ((!TextUtils.isEmpty(orgType) && orgType.equals("1"))) {
            url = Info.selectUserByOrg;
        } else {
            url = "/user/getBySearchBaiOrg";
            requestParams.put("deptNo", "");
        }
        activity.RequestGet(url, requestParams, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                DialogUtil.getInstance().dismissProgressDialog();
                if ((mList != null && mList.size() > 0)) {
                    mList.clear();
                }
                choosePeoModel = JSON.parseObject(object.toString(), ChoosePeoModel.class);
                if (choosePeoModel.getObj() != null && choosePeoModel.getObj().size() > 0) {
                    mList.addAll(choosePeoModel.getObj());
                    // Fresh search objects take their flags from mSelectMap by id.
                    for (UserBean user : mList) {
                        if (mSelectMap.containsKey(user.getUserId())) {
                            user.setSelectflag(true);
                        }
                    }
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
        RequestParams requestParams = new RequestParams();
        activity.RequestGet(Info.queryUserType, requestParams, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                try {
                    // Failures and missing fields are ignored, so orgType keeps its earlier value.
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

    /***
     * 点击全选按钮
     */
    public void chooseAllList() {
        for (int i = 0; i < mList.size(); i++) {
            // Header rows get the select flag too, but the check below keeps them out of the
            // selection map.
            mList.get(i).setSelectflag(true);
            if (!"type100".equals(mList.get(i).getUserId())) {
                mSelectMap.put(mList.get(i).getUserId(), mList.get(i));
            }
        }
        iChoosePeopleView.showList(mList);
        showBottomList();
    }

    /**
     * 列表数据回显
     *
     * @return 当前列表数据
     */
    public List<UserBean> backList() {
        // The live list is returned, so later reloads and flag changes show through.
        return mList;
    }

    /***
     * 点击回显数据
     *
     * @param lists 传递的数据
     */
    public void copyDataShow(List<UserBean> lists) {
        if ((mList != null && mList.size() > 0 && lists != null && lists.size() > 0)) {
            for (int i = 0; i < mList.size(); i++) {
                for (int j = 0; j < lists.size(); j++) {
                    if (mList.get(i).getUserId().equals(lists.get(j).getUserId())) {
                        mList.get(i).setSelectflag(true);
                    }
                }
            }
            // All passed users are added to the map, even those with no row in mList.
            for (int k = 0; k < lists.size(); k++) {
                mSelectMap.put(lists.get(k).getUserId(), lists.get(k));
            }
            showBottomList();
        }
    }

    public void onListClick(int mPositon, boolean flag) {
        if (flag) {
            mList.get(mPositon).setSelectflag(true);
            mSelectMap.put(mList.get(mPositon).getUserId(), mList.get(mPositon));
        } else {
            mList.get(mPositon).setSelectflag(false);
            mSelectMap.remove(mList.get(mPositon).getUserId());
            // Also removed from the shared map, for the same reason as in deleteBottomList: the
            // merge would otherwise restore it.
            selectData.getMapData().remove(mList.get(mPositon).getUserId());
        }
        showBottomList();
    }

    public void onBoomClick(int mPositon, boolean flag) {
    }
}
