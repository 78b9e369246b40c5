/*
 * Holds one caller's request for a keyed page: the render callback and page listener to notify, an
 * optional bitmap or byte data, and cancel and submit flags. isReady requires content to be
 * present, the request not cancelled, and markSubmitted to have been called.
 */
package com.torbedor.iReader.PDF.cache;

import android.graphics.Bitmap;


import java.util.ArrayList;
import java.util.List;

public final class PageCacheTask {
    private boolean cancelled;
    private boolean submitted;
    private List pendingTasks = new ArrayList();
    private byte[] data;
    private Bitmap bitmap;
    public DocumentLoadCallback renderCallback;
    public PageCallback listener;
    private String key;

    public boolean cacheEnabled;


    public PageCacheTask(String key) {

    	// Caching is enabled by default for each new task.
    	cacheEnabled = true;
        this.key = key;
    }

    public final String getKey() {
        return key;
    }

    public final void setBitmap(Bitmap bmp) {
        bitmap = bmp;
    }
    
    /**
     * Example: with a bitmap set but markSubmitted never called, the result is false.
     */
    public final boolean isReady() {
        return ((bitmap != null) || (data != null)) && 
                !cancelled && submitted;
    }

    public final void markSubmitted() {
        submitted = true;
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    
    public final void clearPending() {
        pendingTasks.clear();
    }
}
