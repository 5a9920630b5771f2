/*
 * Observer side of Watched; updateNotify receives the argument given to notifyWatcher.
 */
package com.gartelio.xtongda.inferface;

public interface WatcherListener {


    public void updateNotify(Object arg);
}
