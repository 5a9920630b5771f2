/*
 * The people-picker presenters use this callback contract to push rows, search results, picked
 * users and a layout choice ("1" with data, "0" empty or failed) to the screen.
 */
package com.gartelio.xtongda.persenter.ChoosePeoplePersenter;

import com.gartelio.xtongda.model.UserBean;

import java.util.List;

public interface IChoosePeopleView {
    /**
     * 展示主界面的数据
     */
    public void showList(List<UserBean> list);

    /**
     * 展示哪个布局
     */
    public void errorData(String aa);

    /**
     * 展示选择的底部数据
     */
    public void showBottomList(List<UserBean> showList);
    /**
     * 删除底部
     */
    public void removeSelectBottomBean(String userId);

    /**
     * 选择用户后实现列表数据更新
     */
    public void selectUser(List<UserBean> userList);
}
