/*
 * Single-method click callback that receives only the clicked position.
 */
package com.gartelio.xtongda.inferface;

public interface TreeItemClick {
    public void onItemClick(int pos);
}
