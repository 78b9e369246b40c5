/*
 * Adapts a PDF's pages to thumbnail views. Each position gets a PdfThumbView tagged with its page,
 * reused from a soft-reference cache when possible. Each view requests its image from the shared
 * ThumbCache through a ThumbLoadListener and a ThumbTagCheck bound to that view and page.
 * Rebinding a view to another page changes its tag, so the older request is then ignored.
 * currentPage and pendingSelect decide which views are drawn focused.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.PDF.cache.DocumentLoadCallback;
import com.torbedor.iReader.util.CommonUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class PdfThumbAdapter extends BaseAdapter {
    private Map       viewCache        = new HashMap();                       // 已经生成的 PDF 缩略图视图缓存;
    int               currentPage      = -1;                                  // 当前页面;
    private int       thumbWidth;                                             // 缩略图宽
    private int       thumbHeight;                                            // 缩略图高
    public DocumentLoadCallback loadCallback;
    private Context   context;
    private ThumbCache thumbCache;
    private PdfThumbView selectedView;
    private boolean    dirty           = false;
    /**
     * Holds -1 until getCount first reads the count from the PDF; later calls reuse the stored
     * count.
     */
    private int        pageCount       = -1;
    private Pdf        pdf;
    /**
     * Holds 0 until it is set, so page 0's view takes the selection when it is first built; it is
     * set to -1 once used.
     */
    private int        pendingSelect;                                          // 待选中的页面
    private int        columns;

    public PdfThumbAdapter(Context context, Pdf pdf, ThumbCache thumbCache) {
        this.context = context;
        this.pdf = pdf;
        this.thumbCache = thumbCache;
        this.thumbWidth = CommonUtil.dipToPxInt(context, 76);
        this.thumbHeight = CommonUtil.dipToPxInt(context, 100);
        // For example, a 720 px screen width and 152 px thumbnails give 720 / 152 + 1 = 5 columns,
        // so a cached view is reused only when the page distance is above 10.
        columns = PdfScreenMetrics.getWidth() / thumbWidth + 1;
    }

    public int getCount() {
        if (pageCount < 0)
            pageCount = pdf.getLastPageCount();
        return pageCount;
    }

    public Object getItem(int i) {
        return null;
    }

    public long getItemId(int i) {
        return (long) i;
    }

    // 关键函数, 适配缩略图显示
    public View getView(int i, View view, ViewGroup viewgroup) {
        View result;
        try {
            PdfThumbView thumbView = (PdfThumbView) view;
            if (thumbView == null) {
            	// 当前页面的缩略图缓存，直接显示
                SoftReference softReference = (SoftReference) viewCache.get(i);
                if (softReference != null) {
                    thumbView = (PdfThumbView) softReference.get();
                }
                if (thumbView == null) {
                	// 当前页面没有缓存视图，复用距离较远的缓存视图
                    Iterator iterator = viewCache.keySet().iterator();
                    while (iterator.hasNext()) {
                        Integer integer = (Integer) iterator.next();
                        // Nearby views may still be visible, so only views more than two rows of
                        // pages away are taken over; removing the entry stops the view being
                        // listed under its old page.
                        if (Math.abs(integer - i) > (columns * 2)) {
                            softReference = (SoftReference) viewCache.get(integer);
                            if (softReference != null) {
                                thumbView = (PdfThumbView) softReference.get();
                                if (thumbView != null) {
                                    iterator.remove();
                                    thumbView.setPage(i);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // A view from convertView or the cache is kept only when its tag already equals this
            // page; otherwise a fresh view is built.
            if (thumbView == null || !thumbView.getTag().equals(i)) {
                thumbView = new PdfThumbView(this.context, i);
            }

            // The tag is set before the request because both the listener and the tag check
            // compare it with the page.
            thumbView.setTag(Integer.valueOf(i));
            try {
            	// 生成缩略图
                thumbCache.requestThumb(pdf, i, new ThumbLoadListener(this, thumbView, i),
                        new ThumbTagCheck(this, thumbView, i));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            viewCache.put(i, new SoftReference(thumbView)); // 添加到页缩略图 Cache
            // The currentPage check runs after this, so it decides the view's final focus state,
            // while selectedView keeps the pending view.
            if (i == pendingSelect) {
                pendingSelect = -1;
                thumbView.setFocused(true);
                this.selectedView = thumbView;
            }
            if (i == this.currentPage) {
            	// 设置当前页面
                thumbView.setFocused(true);
            } else {
                thumbView.setFocused(false);
            }
            result = thumbView;
        } catch (Exception exception1) {
            // On any failure an empty plain View is returned, so the list still gets a child.
            exception1.printStackTrace();
            result = new View(this.context);
        }
        return result;
    }

    public PdfThumbView getCachedView(int i) {
        SoftReference softReference = (SoftReference) viewCache.get(i);
        PdfThumbView cachedView =
                (PdfThumbView) (softReference == null ? null : ((PdfThumbView) softReference
                        .get()));
        return cachedView;
    }

    /**
     * Releasing the shared ThumbCache also clears its listeners and stops its worker.
     */
    public void release() {
        thumbCache.release();
        pdf = null;
        loadCallback = null;
        viewCache.clear();
        selectedView = null;
    }
    
    public void releaseSelection(PdfThumbView pdfthumbview) {
        if (this.selectedView != null && this.selectedView != pdfthumbview) {
            this.selectedView.setFocused(false);
            this.selectedView = null;
        } else
            this.selectedView = null;
    }
    
    public void clearCache() {
        viewCache.clear();
        selectedView = null;
    }
    
    /**
     * notifyDataSetChanged makes the list call getView again, which refocuses the views against
     * the new page.
     */
    public void setCurrentPage(int i) {
        this.currentPage = i;
        notifyDataSetChanged();
    }

    public void setPendingSelect(int i) {
        pendingSelect = i;
    }
}
