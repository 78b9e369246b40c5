/*
 * Coordinates per-page render jobs by string key. The aim is one render per key, with later
 * requests for a key already being rendered joining that key's queue. submit either attaches a
 * PageCacheTask to a processing queue and returns null, or hands a CacheRenderTask to TaskExecutor
 * and returns its Future. Queues live in a ConcurrentHashMap. Creating queues, the submit check,
 * clearing and adding tasks all hold lock; removeQueue does not. The render and save tasks call
 * back into getOrCreateQueue, addTaskToQueue and removeQueue.
 */
package com.torbedor.iReader.PDF.cache;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.read.book.BookRecord2;
import com.torbedor.iReader.util.TaskExecutor;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

public final class PageCache {
    private Map tasksByKey;
    private Object lock;

    public PageCache() {
        tasksByKey = new ConcurrentHashMap();
        lock = new Object();
    }

    /**
     * The lock makes the check and put one step, so two callers for the same key get the same
     * queue.
     */
    TaskQueue getOrCreateQueue(String key) {
        TaskQueue queue = null;
        synchronized (lock) {
            queue = (TaskQueue) tasksByKey.get(key);
            if (queue == null) {
                queue = new TaskQueue(key);
                tasksByKey.put(key, queue);
            }
        }
        return queue;
    }

    /**
     * Builds the page file path in a cache folder under the document id, creating the folders as a
     * side effect. Example: id "abc" and page 7 end in "abc/7.jpg".
     */
    public static String getPageFilePath(PdfMeta pdfMeta, int pageIndex) {
        String folder = "/mnt/sdcard/sapdfdemo/cache/pages/"
                + pdfMeta.getId();
        File folderFile = new File(folder);
        if (!folderFile.isDirectory() || !folderFile.exists()) {
            folderFile.mkdirs();
        }
        return folder + "/" + pageIndex + ".jpg";
    }

    public final Future submit(final String key, final Pdf doc,
                               final BookRecord2 pageInfo,
                               final int pageIndex, final DocumentLoadCallback callback,
                               final PageCallback listener) {
        synchronized (lock) {
            TaskQueue queue = null;
            boolean hasSubmitted;
            // A key that is present but whose queue is not processing counts as not submitted, so
            // a new render task is scheduled.
            if (!tasksByKey.containsKey(key)) {
                hasSubmitted = false;
            } else {
                queue = (TaskQueue) tasksByKey.get(key);
                // removeQueue does not take the lock, so the entry can vanish between containsKey
                // and get. A null then counts as not submitted.
                hasSubmitted = queue == null ? false : queue.isProcessing();
            }
            if (hasSubmitted) {
                // already rendering: attach a new task to the running queue
                String message = "the submited page-cache-task has in processing..."
                        + key;
                PageCacheTask tempTask = new PageCacheTask(key);
                tempTask.renderCallback = callback;
                // Returns the same queue found above, since the key is present.
                TaskQueue tempQueue = getOrCreateQueue(key);
                tempTask.listener = listener;
                tempQueue.enqueue(tempTask);
                return null;
            }

        }

        // Scheduled outside the lock; the Future comes from TaskExecutor.
        return TaskExecutor.submit(new CacheRenderTask(this, key, callback,
                listener, pageIndex, doc, pageInfo));
    }

    /**
     * Guarded by lock. Every queue is released before the map is emptied.
     */
    public final void clearAll() {
        synchronized (lock) {
            Iterator iterator = tasksByKey.values().iterator();
            while (iterator.hasNext()) {
                TaskQueue queue = (TaskQueue) iterator.next();
                queue.release();
            }
            tasksByKey.clear();
        }
    }

    /**
     * If the key has been removed, the task is dropped without notice.
     */
    protected final void addTaskToQueue(PageCacheTask task) {
        synchronized (lock) {
            String key = task.getKey();
            if (!(tasksByKey.containsKey(key))) {
                return;
            }
            TaskQueue queue = (TaskQueue) tasksByKey.get(key);
            queue.addTask(task);
        }
    }

    /**
     * Relies on ConcurrentHashMap alone and takes no lock.
     */
    protected final void removeQueue(TaskQueue queue) {
        tasksByKey.remove(queue.getKey());
    }
}
