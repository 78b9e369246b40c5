package com.torbedor.iReader.online;

import com.torbedor.iReader.database.AppPrefs;

/**
 * Remembers the online books whose order went through, so their chapters skip the order step.
 * Kept in AppPrefs as a comma-separated list of book ids.
 */
public class OnlineBookManager {
    private static OnlineBookManager instance;

    public static OnlineBookManager getInstance() {
        synchronized (OnlineBookManager.class) {
            if (instance == null) {
                instance = new OnlineBookManager();
            }
            return instance;
        }
    }

    public synchronized boolean isOrdered(int bookId) {
        String ids = "," + AppPrefs.getInstance().getString("OrderedBooks", "") + ",";
        return ids.contains("," + bookId + ",");
    }

    public synchronized void markOrdered(int bookId) {
        if (isOrdered(bookId)) {
            return;
        }
        String ids = AppPrefs.getInstance().getString("OrderedBooks", "");
        AppPrefs.getInstance().putString("OrderedBooks", ids.length() == 0 ? "" + bookId : ids + "," + bookId);
    }
}
