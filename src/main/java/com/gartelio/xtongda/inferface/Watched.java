/*
 * Observer contract: register and unregister WatcherListener instances, and broadcast one argument
 * to them.
 */
package com.gartelio.xtongda.inferface;

public interface Watched {
    public void add(WatcherListener watcher);

    public void remove(WatcherListener watcher);

    public void notifyWatcher(Object arg);
}
