/*
 * Final step after a render: it may write the queue's bitmap to a file named by the queue key,
 * then marks the queue completed, notifies its listeners and releases it. Writing happens only
 * when the "setting_enable_localcache" preference is true; it defaults to false. Whatever happens,
 * the stream is closed and the queue is removed from the manager.
 */
package com.torbedor.iReader.PDF.cache;

import android.graphics.Bitmap;

import com.torbedor.iReader.database.AppPrefs;

import java.io.FileOutputStream;
import java.io.IOException;

final class CacheSaveTask implements Runnable {
    private final TaskQueue queue;
    final PageCache manager;

    CacheSaveTask(PageCache paramCacheManager, TaskQueue queue) {
        this.manager = paramCacheManager;
        this.queue = queue;
    }

    public final void run() {
        String key = queue.getKey();
        FileOutputStream stream = null;
        try {
            // the page is written to disk only when local caching is enabled
            if (AppPrefs.getInstance().getBoolean("setting_enable_localcache", false)) {
                // The key itself is the file path. The file is opened even when no bitmap is
                // present, which leaves it empty.
                stream = new FileOutputStream(key);
                if (queue.getBitmap() != null) {
                    Bitmap bitmap = queue.getBitmap();
                    PdfDisplaySettings.createConfig();
                    // JPEG at quality 100.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                }
                String message = "the submited page-cache-task has saved in local..." + key;
            }
            // Runs whether or not a file was written. The failure paths below mark the queue
            // failed and skip notifying listeners.
            queue.markCompleted();
            queue.notifyListeners();
            queue.release();
        } catch (IOException e) {
            String message = "error occurs page-cache-task..." + key;
            e.toString();
            queue.markFailed();
        } catch (Exception e) {
            String message = "error occurs page-cache-task..." + key;
            e.toString();
            queue.markFailed();
        } catch (OutOfMemoryError e) {
            String message = "OOM error occurs page-cache-task..." + key;
            e.toString();
            MemoryGuard.INSTANCE.onLowMemory();
            queue.markFailed();
        } finally {
            if (stream != null) {
                try {
                    stream.flush();
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            manager.removeQueue(queue);
        }
    }
}
