/*
 * Click callback with no parameters, so implementers receive no position or data with the call.
 */
package com.gartelio.xtongda.inferface;

public interface MySendItemClick {
    /**
     * 用于点击删除按钮
     */
     void DelitemClick();
}
