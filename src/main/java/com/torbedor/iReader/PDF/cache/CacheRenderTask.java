/*
 * Background job that renders one page for a key and hands the result to the save step. It first
 * registers a PageCacheTask on the manager's queue for that key, and stops there if the queue is
 * not active. Otherwise it renders through RenderManager with a fresh layout config, stores the
 * bitmap on the queue and submits a CacheSaveTask. On an exception or an out-of-memory error the
 * queue is removed from the manager. An out-of-memory error also raises the MemoryGuard low-memory
 * state.
 */
package com.torbedor.iReader.PDF.cache;

import android.graphics.Bitmap;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.read.book.BookRecord2;
import com.torbedor.iReader.util.TaskExecutor;

final class CacheRenderTask implements Runnable {
    private final PageCallback listener;
    private final DocumentLoadCallback callback;
    private final String key;
    private final int pageIndex;
    private final BookRecord2 pageInfo;
    private final Pdf pdf;
    final PageCache manager;

    CacheRenderTask(
                    PageCache paramCacheManager, String key,
                    DocumentLoadCallback callback, PageCallback listener,
                    int pageIndex, Pdf pdf, BookRecord2 pageInfo) {
        this.manager = paramCacheManager;
        this.key = key;
        this.callback = callback;
        this.listener = listener;
        this.pageIndex = pageIndex;
        this.pdf = pdf;
        this.pageInfo = pageInfo;
    }

    public final void run() {
        PageCacheTask task = new PageCacheTask(key);
        task.renderCallback = callback;
        // This is the same queue PageCache.submit finds for the key, so tasks attached while a
        // render is in progress share it.
        TaskQueue queue = manager.getOrCreateQueue(key);
        task.listener = listener;
        queue.enqueue(task);
        // For an inactive queue the task is also passed to addTaskToQueue, which adds it only if
        // the key is still in the manager's map.
        if (!(queue.isActive())) {
            String message = "the submited page-cache-task has canceled in before processing..." + key;
            manager.addTaskToQueue(task);
            return;
        }
        String message = "frequence analysis...render page..." + pageIndex;
        try {
            PdfMeta pdfMeta = pdf.getPdfMeta();
            // The returned path is discarded; the call still creates the page folder.
            PageCache.getPageFilePath(pdfMeta, pageIndex);
            PageLayoutConfig config = PdfDisplaySettings.createConfig();
            Bitmap bitmap = RenderManager.renderPage(pdf, pageIndex, config);
            queue.setBitmap(bitmap);
            // Saving runs as a separate task, which removes the queue when it finishes.
            TaskExecutor.submit(new CacheSaveTask(manager, queue));
            return;
        } catch (Exception e) {
            e.printStackTrace();
            manager.removeQueue(queue);
            return;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            MemoryGuard.INSTANCE.onLowMemory();
            manager.removeQueue(queue);
            return;
        }
    }
}
