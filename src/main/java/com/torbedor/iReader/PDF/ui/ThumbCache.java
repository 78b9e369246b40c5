/*
 * Produces page thumbnails as JPEG files and hands their paths to waiting listeners. requestThumb
 * answers at once when the file exists; otherwise it registers a PdfPageListener and a
 * PageCallback validator under the page's key. generateThumb runs either on the worker from
 * startGenerating or directly when storage is unusable. It produces the page and then, if the
 * validator passes, notifies the listener with the success flag and path before removing both.
 * reset and release clear the registrations and stop the worker.
 */
package com.torbedor.iReader.PDF.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.PDF.cache.DocumentLoadCallback;
import com.torbedor.iReader.PDF.cache.MemoryGuard;
import com.torbedor.iReader.PDF.cache.PageCacheTask;
import com.torbedor.iReader.PDF.cache.PageCallback;
import com.torbedor.iReader.PDF.cache.PageLayoutConfig;
import com.torbedor.iReader.PDF.cache.PdfDisplaySettings;
import com.torbedor.iReader.PDF.cache.PdfPageListener;
import com.torbedor.iReader.PDF.cache.RenderManager;
import com.torbedor.iReader.read.book.BookRecord2;
import com.torbedor.iReader.util.CommonUtil;
import com.torbedor.iReader.util.StorageUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class ThumbCache {
    /**
     * Both locks are static, so generation and saving to thumbnail paths are serialized across
     * every ThumbCache instance.
     */
    private static Object loadLock                = new Object();
    private static Object saveLock                = new Object();
    protected boolean     finished;
    /**
     * Polled by the ThumbGenerator loop; reset sets it to false, so the loop ends after its
     * current page.
     */
    boolean               generating;
    BookRecord2           book;
    private Thread        worker;
    private boolean       started;
    private int           thumbType;
    private PageLayoutConfig layoutConfig;
    /**
     * Keyed by pageKey; listeners and validators are always changed together while the listeners
     * map's lock is held.
     */
    private Map           listeners     = new HashMap();
    private Map           validators    = new HashMap();
    private long          lastCheck;
    private boolean       storageOk     = true;

    public ThumbCache(BookRecord2 book, int thumbType) {
        this.book = book;
        this.thumbType = thumbType;
        this.layoutConfig = PdfDisplaySettings.createDefaultConfig();
    }

    public ThumbCache(BookRecord2 book, PageLayoutConfig config, int thumbType) {
        this.book = book;
        this.layoutConfig = config;
        this.thumbType = thumbType;
    }

    /**
     * Recognises the temporary share thumbnail path that generateThumb writes to when storage is
     * not usable.
     */
    public static boolean isShareThumb(String s) {
        return s.contains("iReader/plugins/pdf/tmp_share/tmp_thumb.jpg");
    }

    private static String pageKey(int i) {
        return new StringBuilder(String.valueOf(i)).toString();
    }

    private void removeListeners(String s) {
        listeners.remove(s);
        validators.remove(s);
    }

    /**
     * Returns true only when the thumbnail file already exists and no validator rejects it. A
     * fresh render returns false, which the worker treats as a cue to pause.
     */
    private boolean generateThumb(Pdf pdf, BookRecord2 book, int i, DocumentLoadCallback callback) {
        String s = PATH.getThumbPath(book, i, thumbType); // 根据书籍信息和缩略图类型，构造缩略图的路径;
        boolean ok = true;

        try {
            File f = new File(s);
            PageCacheTask task = new PageCacheTask(s);
            try {
                // When the file exists, the callback, if any, receives a PageCacheTask holding the
                // decoded bitmap; the finally block still notifies the page's listener.
                if (f.exists()) {
                    if (callback != null) {
                        task.markSubmitted();
                        task.setBitmap(BitmapFactory.decodeFile(s));
                        callback.onComplete(task); // 缩略图已存在，直接处理回调;
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                MemoryGuard.INSTANCE.onLowMemory();
            }
            try {
                Bitmap bitmap1 = RenderManager.renderPage(pdf, i, layoutConfig);

                if (canGenerate()) { // 存储可用时，保存到缩略图路径
                    synchronized (saveLock) {
                        CommonUtil.saveBitmapAsJpeg(bitmap1, s);
                    }
                } else { // 存储不可用时，保存到分享临时目录
                    // The temporary path replaces s, so the listener receives the share file
                    // instead of the thumbnail path.
                    s = (new StringBuilder(String.valueOf(PATH.getPdfShareTempDir()))).append(
                            "tmp_thumb.jpg").toString();
                    CommonUtil.saveBitmapAsJpeg(bitmap1, s);
                }
            } catch (Exception exception) {
                ok = false;
                exception.printStackTrace(); // 生成缩略图出错，这里打印错误栈
            } catch (OutOfMemoryError outofmemoryerror1) {
                ok = false;
                outofmemoryerror1.printStackTrace();
                MemoryGuard.INSTANCE.onLowMemory();
            } finally {
                Thread.yield();
            }
            return false;
        } finally { // 生成任务完成或者出错，确保等待该页的回调执行
            // Runs on every exit, including the early returns above, so a listener registered for
            // this page is answered or discarded; a false returned here replaces an earlier true.
            String key = ThumbCache.pageKey(i);
            synchronized (listeners) {
                if (listeners.containsKey(key)) {
                    PageCallback validator = (PageCallback) validators.get(key);
                    // The validator is evaluated with null, so it must decide from its own state,
                    // such as a view tag.
                    if (validator != null && !((Boolean) validator.evaluate(null)).booleanValue()) {
                        removeListeners(key);
                        return false;
                    }
                    PdfPageListener pdfpagelistener = (PdfPageListener) listeners.get(key);
                    if (pdfpagelistener != null)
                        pdfpagelistener.onResult(Boolean.valueOf(ok), s);
                    removeListeners(key);
                }
            }
        }
    }

    private String thumbPathIfExists(int i) {
        String s = PATH.getThumbPath(book, i, thumbType);
        File file = new File(s);
        if (!file.exists())
            s = null;
        return s;
    }

    public void clearPage(int i) {
        String key = pageKey(i);
        synchronized (listeners) {
            listeners.remove(key);
            validators.remove(key);
        }
    }

    /**
     * For example, page 3 with no file registers its listener and validator under the key "3".
     */
    public void requestThumb(Pdf pdf, int i, PdfPageListener pdfpagelistener,
            PageCallback iPagerenderer) {
        String message = (new StringBuilder("pageIndex:")).append(i).toString();
        String s;
        synchronized (listeners) {
            s = thumbPathIfExists(i);
            if (s == null) {
                String s1 = pageKey(i);
                listeners.put(s1, pdfpagelistener);
                validators.put(s1, iPagerenderer);
            }
        }
        // An existing file is answered at once on this thread. Without usable storage, the page is
        // rendered right here into the share temporary file. Otherwise the listener waits until
        // the worker reaches the page.
        if (s != null)
            pdfpagelistener.onResult(Boolean.valueOf(true), s);
        else if (!canGenerate())
            loadThumb(pdf, book, i, null);
    }

    /**
     * Starts at most one worker until reset; the worker runs at minimum priority and works outward
     * from page i.
     */
    public synchronized void startGenerating(Pdf pdf, DocumentLoadCallback callback, int i) {
        if (!started) {
            started = true;
            generating = true;
            worker = new Thread(new ThumbGenerator(this, pdf, i, callback));
            worker.setPriority(1);
            worker.setName("Thread-ThumbGenerater");
            worker.start();
        }
    }

    public void setLayoutConfig(PageLayoutConfig pagelayoutconfig) {
        this.layoutConfig = pagelayoutconfig;
    }

    public boolean canGenerate() {
        boolean canGenerate = false;
        // For example, a check at time t answers every call from storageOk until t + 3000 ms; the
        // next call after that rechecks the mount state and free space.
        if (System.currentTimeMillis() - lastCheck < 3000L) {
            canGenerate = storageOk;
        } else {
            lastCheck = System.currentTimeMillis();
            storageOk = false;
            if (!StorageUtil.isExternalStorageMounted()) {
                storageOk = false;
                return storageOk;
            }
            if (!StorageUtil.hasEnoughStorageSpace()) {
                storageOk = false;
                return storageOk;
            }
            storageOk = true;
            canGenerate = true;
        }
        return canGenerate;
    }

    public boolean loadThumb(Pdf pdf, BookRecord2 book, int i, DocumentLoadCallback callback) {
        synchronized (loadLock) {
            return generateThumb(pdf, book, i, callback);
        }
    }

    /**
     * Setting generating to false stops the worker loop, and the interrupt makes its pause sleep
     * throw, which ends the run with a false completion.
     */
    public synchronized void reset() {
        synchronized (listeners) {
            listeners.clear();
            validators.clear();
        }
        generating = false;
        if (worker != null) {
            worker.interrupt();
            worker = null;
        }
        started = false;
        finished = false;
    }

    public void release() {
        synchronized (listeners) {
            listeners.clear();
            validators.clear();
        }
        reset();
        book = null;
    }
}
