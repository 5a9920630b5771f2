/*
 * Click callback that receives two ints, a position and a list status value.
 */
package com.gartelio.xtongda.inferface;

public interface MyOnItemClick {
    //第一个参数：点击位置 第二个参数：动态列表状态值
    public void onItemClick(int pos,int index);
}
