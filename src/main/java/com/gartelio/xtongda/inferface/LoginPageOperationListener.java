/*
 * Callbacks for a login page: one to finish, one to change to a page by index.
 */
package com.gartelio.xtongda.inferface;

public interface LoginPageOperationListener {

    public void onFinish();

    public void changePage(int entryPageIndex);
}
