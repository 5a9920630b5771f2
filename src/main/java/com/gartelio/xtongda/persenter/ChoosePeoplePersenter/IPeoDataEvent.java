package com.gartelio.xtongda.persenter.ChoosePeoplePersenter;

/**
 * Positions refer to the presenter's current mList, not to fixed rows.
 */
public interface IPeoDataEvent {
    /**
     * 用于列表点击事件
     * @param mPositon 点击的位置
     * @param flag 是否选中
     */
    public void onListClick(int mPositon, boolean flag);

    /**
     * 底部点击事件
     * @param mPositon 点击的位置
     * @param flag 是否选中
     */
    public void onBoomClick(int mPositon, boolean flag);
}
