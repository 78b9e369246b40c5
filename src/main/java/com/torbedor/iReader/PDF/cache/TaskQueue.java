package com.torbedor.iReader.PDF.cache;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The tasks waiting for one page key and the bitmap rendered for it. A queue is active until it is
 * released; it is processing from creation until it completes or fails.
 */
public final class TaskQueue {
    private final String key;
    private final List tasks = new ArrayList();
    private Bitmap bitmap;
    private boolean released;
    private boolean completed;
    private boolean failed;

    public TaskQueue(String key) {
        this.key = key;
    }

    public final String getKey() {
        return key;
    }

    public final synchronized void enqueue(PageCacheTask task) {
        if (!tasks.contains(task)) {
            tasks.add(task);
        }
    }

    public final synchronized void addTask(PageCacheTask task) {
        tasks.add(task);
    }

    public final synchronized boolean isActive() {
        return !released;
    }

    public final synchronized boolean isProcessing() {
        return !released && !completed && !failed;
    }

    public final synchronized void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public final synchronized Bitmap getBitmap() {
        return bitmap;
    }

    public final synchronized void markCompleted() {
        completed = true;
    }

    public final synchronized void markFailed() {
        failed = true;
    }

    /**
     * Hands the bitmap to every waiting task whose listener accepts it, then calls its callback.
     */
    public final void notifyListeners() {
        List copy;
        synchronized (this) {
            copy = new ArrayList(tasks);
            tasks.clear();
        }
        for (Object o : copy) {
            PageCacheTask task = (PageCacheTask) o;
            Object ok = task.listener == null ? Boolean.TRUE : task.listener.evaluate(task);
            if (Boolean.TRUE.equals(ok)) {
                task.setBitmap(getBitmap());
                task.markSubmitted();
                if (task.renderCallback != null) {
                    task.renderCallback.onComplete(task);
                }
            }
        }
    }

    public final synchronized void release() {
        released = true;
        tasks.clear();
        bitmap = null;
    }
}
