/*
 * Click callback that passes a position, a DeptBean and an int named direct.
 */
package com.gartelio.xtongda.inferface;

import com.gartelio.xtongda.model.DeptBean;

public interface UserInterface {
    public void onItemClick(int postion, DeptBean DeptBean, int direct);
}
