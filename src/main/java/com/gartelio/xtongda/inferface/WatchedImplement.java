/*
 * Keeps watchers in an ArrayList and calls each one's updateNotify, in the order they were added,
 * with the same argument.
 */
package com.gartelio.xtongda.inferface;

import java.util.ArrayList;
import java.util.List;

public class WatchedImplement implements Watched {
    /**
     * Duplicates are allowed: a watcher added twice is notified twice, and each remove call drops
     * only one entry.
     */
    private List<WatcherListener> list = new ArrayList<>();

    @Override
    public void add(WatcherListener watcher) {
        list.add(watcher);
    }

    @Override
    public void remove(WatcherListener watcher) {
        list.remove(watcher);
    }

    @Override
    public void notifyWatcher(Object arg) {
        for (WatcherListener watcher : list) {
            watcher.updateNotify(arg);
        }
    }
}
