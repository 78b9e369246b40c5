/*
 * Gallery adapter that supplies one PdfPageItem per PDF page and keeps page views and rendered
 * bitmaps in soft-reference maps keyed by page index. getView records each requested position as
 * the current page. It reuses a cached view whose tag still matches the page's file path;
 * otherwise it binds a new or recycled item and either posts a cached bitmap to the UI thread or
 * submits a render job to the PageCache. A neighbouring page in the scroll direction is then
 * preloaded while memory allows. trimCache and clearCaches shrink the maps, and dispose nulls them
 * and releases the Pdf, so the adapter is not usable afterwards.
 */
package com.torbedor.iReader.PDF.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.PDF.cache.DocumentLoadCallback;
import com.torbedor.iReader.PDF.cache.MemoryGuard;
import com.torbedor.iReader.PDF.cache.PageCache;
import com.torbedor.iReader.PDF.cache.PdfDisplaySettings;
import com.torbedor.iReader.PDF.cache.PdfMeta;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.book.BookRecord2;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class PdfPageAdapter extends BaseAdapter {
    private BookRecord2 book;
    /**
     * Page index to SoftReference of a rendered Bitmap; collected entries are dropped on lookup.
     */
    Map bitmapCache;
    private Context context;
    /**
     * Last position passed to getView, -1 before the first call or after clearCaches; it sets the
     * slide direction.
     */
    int currentPage;
    /**
     * Set after the listener has been notified once, so notifyReady fires at most once.
     */
    private boolean disposed;
    private PageCache imageLoader;
    public DocumentLoadCallback listener;
    /**
     * Once set by pause, getView returns bare placeholder views instead of pages.
     */
    private boolean paused;
    Pdf pdf;
    private PdfMeta pdfMeta;
    /**
     * Page count read from the Pdf on the first getCount; -1 means not yet read.
     */
    private int pageCountCache;
    /**
     * Page index to SoftReference of a PdfPageItem; entries are also checked against the view's
     * tag.
     */
    private Map viewCache;

    public PdfPageAdapter(Context context, Pdf pdf, PdfMeta pdfMeta, BookRecord2 bookRecord2, PageCache imageLoader) {
        this.disposed = false;
        this.bitmapCache = new HashMap();
        this.viewCache = new HashMap();
        this.currentPage = -1;
        this.pageCountCache = -1;
        this.context = context;
        this.pdf = pdf;
        pdf.setPdfMeta(pdfMeta);
        this.pdfMeta = pdfMeta;
        this.book = bookRecord2;
        this.imageLoader = imageLoader;
    }

    static Bitmap access$1100(Bitmap bitmap) {
        return prepareBitmap(bitmap);
    }

    /**
     * The bitmap is applied on the current activity's UI thread; with no current activity it is
     * dropped.
     */
    final void postBitmap(PdfPageItem view, Bitmap bitmap) {
        Activity activity = APP.getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new BitmapApplier(this, view, bitmap));
        }
    }

    private Bitmap getCachedBitmap(int pageIndex) {
        Bitmap bitmap = null;
        // A collected reference is removed, so later lookups miss straight away.
        if (this.bitmapCache.containsKey(pageIndex)) {
            bitmap = (Bitmap) ((SoftReference) this.bitmapCache.get(Integer.valueOf(pageIndex))).get();
            if (bitmap == null) {
                this.bitmapCache.remove(Integer.valueOf(pageIndex));
            }
        }
        return bitmap;
    }

    static Bitmap prepareBitmap(Bitmap bitmap) {
        if (PdfDisplaySettings.isSharedFlagSet()) {
        }
        return bitmap;
    }

    // whether the page is the current one or directly next to it
    final boolean isPageStillValid(int pageIndex) {
        // Example: with currentPage 5, pages 4 to 6 pass; with -1, as before the first getView,
        // pages -2 to 0 pass.
        return pageIndex >= currentPage - 1 && pageIndex <= currentPage + 1;
    }

    final View getCachedView(int pageIndex) {
        View view = null;
        if (this.viewCache.containsKey(pageIndex)) {
            view = (View) ((SoftReference) this.viewCache.get(Integer.valueOf(pageIndex))).get();
            PageCache pageCache = this.imageLoader;
            String pagePath = PageCache.getPageFilePath(pdfMeta, pageIndex);
            // A cached view counts only if it is still reachable and its tag equals the page's
            // file path; an item retagged for another page fails this check and is evicted.
            if (view == null || !view.getTag().equals(pagePath)) {
                this.viewCache.remove(Integer.valueOf(pageIndex));
                view = null;
            }
        }
        return view;
    }

    protected final void notifyReady() {
        try {
            // If the listener is null, the exception is logged and disposed stays false, so a
            // later call tries again.
            if (!this.disposed) {
                this.listener.onComplete(true);
                this.disposed = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // keeps live entries from pageIndex minus the render mode up to pageIndex + 1, drops the rest
    public final void trimCache(int pageIndex) {
        Iterator iterator = this.bitmapCache.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (((SoftReference) entry.getValue()).get() != null) {
                int key = ((Integer) entry.getKey()).intValue();
                MemoryGuard memoryGuard = MemoryGuard.INSTANCE;
                // Example: pageIndex 10 with render mode 2 keeps keys 8 to 11; entries already
                // collected are dropped whatever their key.
                if (key >= pageIndex - MemoryGuard.getRenderMode() && ((Integer) entry.getKey()).intValue() <= pageIndex + 1) {
                    continue;
                }
            }
            ((SoftReference) entry.getValue()).clear();
            iterator.remove();
        }
        Iterator iterator2 = this.viewCache.entrySet().iterator();
        while (iterator2.hasNext()) {
            Map.Entry entry2 = (Map.Entry) iterator2.next();
            if (((SoftReference) entry2.getValue()).get() != null) {
                int key = ((Integer) entry2.getKey()).intValue();
                MemoryGuard memoryGuard = MemoryGuard.INSTANCE;
                if (key >= pageIndex - MemoryGuard.getRenderMode() && ((Integer) entry2.getKey()).intValue() <= pageIndex + 1) {
                    continue;
                }
            }
            ((SoftReference) entry2.getValue()).clear();
            iterator2.remove();
        }
    }

    /**
     * Loads the page at pageIndex + direction in the background, but only when memory is safe and
     * that page has no cached bitmap.
     */
    protected final void preloadPage(Pdf pdf, int pageIndex, int direction) {
        if (MemoryGuard.INSTANCE.isSafe()) {
            int targetIndex = pageIndex + direction;
            // Example: with 20 pages, targetIndex must lie between 0 and 17, since targetIndex + 1
            // must be below 19; a direction of 0 targets the page itself.
            if (getCachedBitmap(targetIndex) == null && targetIndex + 1 < pdf.getLastPageCount() - 1 && targetIndex >= 0) {
                PageCache pageCache = this.imageLoader;
                String pagePath = PageCache.getPageFilePath(pdfMeta, targetIndex);
                this.imageLoader.submit(pagePath, pdf, this.book, targetIndex, new BitmapCacheCallback(this, targetIndex), new NextPageCheck(this, targetIndex));
            }
        }
    }

    /**
     * waitBeforeClose chooses the Pdf's asynchronous disposal over the immediate one.
     */
    public final void dispose(boolean waitBeforeClose) {
        this.imageLoader.clearAll();
        this.listener = null;
        if (this.bitmapCache != null) {
            this.bitmapCache.clear();
            this.bitmapCache = null;
        }
        if (this.viewCache != null) {
            this.viewCache.clear();
            this.viewCache = null;
        }
        if (waitBeforeClose) {
            this.pdf.disposeAsync();
        } else {
            this.pdf.dispose();
        }
    }

    /**
     * Releases every reachable page item before emptying both maps, and resets currentPage so the
     * next getView is treated as a first load with no slide animation.
     */
    public final void clearCaches() {
        for (SoftReference ref : (Collection<SoftReference>) this.viewCache.values()) {
            PdfPageItem view = (PdfPageItem) ref.get();
            if (view != null) {
                view.release();
            }
        }
        this.bitmapCache.clear();
        this.viewCache.clear();
        this.currentPage = -1;
    }

    public final void pause() {
        this.paused = true;
    }

    @Override
    public final int getCount() {
        // The count is read once, so later changes to the Pdf's count are not seen.
        if (this.pageCountCache < 0) {
            this.pageCountCache = this.pdf.getLastPageCount();
        }
        return this.pageCountCache;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int animDelta = -1;
        // While paused, a bare View stands in for every page and no adapter state changes.
        if (this.paused) {
            return new View(this.context);
        }
        // animDelta is 1 going forward, 0 for the same position and -1 going back; from page 3,
        // position 4 gives 1 and position 2 gives -1.
        if (position >= this.currentPage) {
            animDelta = 1;
        }
        if (position == this.currentPage) {
            animDelta = 0;
        }
        int previousPage = this.currentPage;
        this.currentPage = position;
        // A valid cached view is returned as it is; only the neighbour preload runs.
        View cachedView = getCachedView(position);
        if (cachedView != null) {
            preloadPage(this.pdf, position, animDelta);
        } else {
            // A recycled convertView must be a PdfPageItem; it is reset before being rebound.
            PdfPageItem view = (PdfPageItem) convertView;
            if (view == null) {
                view = new PdfPageItem(this.context, position);
                // New items get a PageMatrixCallback so that matrix changes reach their
                // neighbours.
                view.setPageListener(new PageMatrixCallback(this, view));
            } else {
                view.reset();
            }
            view.setDataPath(PATH.getAnnotationDrawingDataPath(this.book, position, this.pdf.getLastPageCount()));
            // Under low memory both caches are emptied and this view is not cached, so it is
            // rebuilt when the page is shown again.
            if (MemoryGuard.INSTANCE.isLowMemory()) {
                this.bitmapCache.clear();
                this.viewCache.clear();
            } else {
                SoftReference softRef = new SoftReference(view);
                this.viewCache.put(position, softRef);
            }
            Bitmap cached = getCachedBitmap(position);
            PageCache pageCache = this.imageLoader;
            String pagePath = PageCache.getPageFilePath(this.pdfMeta, position);
            // The tag is the page's file path, which getCachedView compares later to detect a
            // retagged item.
            view.setTag(pagePath);
            // Status text carrying the one-based page number, e.g. 5 for position 4.
            view.setStatusText("正在加载第" + (position + 1) + "页");
            // A cached bitmap is posted at once, the neighbour is preloaded and the ready listener
            // notified; otherwise a render job is submitted with callbacks bound to this view and
            // position.
            if (cached != null) {
                postBitmap(view, prepareBitmap(cached));
                preloadPage(this.pdf, position, animDelta);
                notifyReady();
            } else {
                this.imageLoader.submit(pagePath, this.pdf, this.book, position, new BitmapLoadCallback(this, view, position, animDelta), new PageTaskValidator(this, view, position));
            }
            cachedView = view;
        }
        PdfPageItem result = (PdfPageItem) cachedView;
        // No slide animation on a first load (previousPage -1) or when the position is unchanged.
        if (!(animDelta == 0 || previousPage < 0)) {
            result.animateDirection(animDelta);
        }
        return result;
    }
}
