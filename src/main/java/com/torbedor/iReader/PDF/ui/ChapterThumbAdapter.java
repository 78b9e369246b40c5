/*
 * Fills the page-thumbnail grid. getView reuses or builds a ThumbPageView for a page, sizes it to
 * the item width, resets it to no bitmap with the current page, tags it with its position, and
 * asks the ThumbCache for the thumbnail with a load callback and a tag check. applyThumb posts the
 * binding of a loaded bitmap to the UI thread. setItemWidth must come before any view is built,
 * because a width of 0 gives each item a zero width.
 */
package com.torbedor.iReader.PDF.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.torbedor.iReader.JNI.Pdf;

/**
 * The page-thumbnail grid of the chapter list: one ThumbPageView per page, its thumbnail asked
 * from the ThumbCache and bound on the UI thread; the current page is framed.
 */
final class ChapterThumbAdapter extends BaseAdapter {
    /**
     * Guards the building and resetting of a view; the thumbnail request runs outside it.
     */
    final Object lock = new Object();
    int currentPage;
    boolean loaded;
    private final Context context;
    private final Pdf pdf;
    private final ThumbCache thumbCache;
    private int itemWidth;

    ChapterThumbAdapter(Context context, Pdf pdf, ThumbCache thumbCache, int currentPage) {
        this.context = context;
        this.pdf = pdf;
        this.thumbCache = thumbCache;
        this.currentPage = currentPage;
    }

    final void setItemWidth(int width) {
        itemWidth = width;
    }

    /** Binds a loaded thumbnail to its view on the UI thread. */
    final void applyThumb(int pageIndex, ThumbPageView view, Bitmap bitmap) {
        Runnable bind = new ThumbBindRunnable(this, view, pageIndex, bitmap);
        // An Activity context runs the binding on its UI thread; any other context queues it
        // through the view's own post.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(bind);
        } else {
            view.post(bind);
        }
    }

    @Override
    public final int getCount() {
        // With no document the grid is empty; otherwise it has one cell per page.
        return pdf == null ? 0 : pdf.getLastPageCount();
    }

    @Override
    public final Object getItem(int position) {
        return Integer.valueOf(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ThumbPageView view;
        synchronized (lock) {
            view = convertView instanceof ThumbPageView ? (ThumbPageView) convertView
                    : new ThumbPageView(context, position);
            view.setLayoutParams(new AbsListView.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setThumbSize(itemWidth);
            view.setPageTip(position);
            view.setTag(Integer.valueOf(position));
            // Clears any bitmap left in a recycled view before the new request, and passes the
            // current page so that page is framed.
            view.bindPage(null, currentPage);
        }
        thumbCache.requestThumb(pdf, position, new ThumbLoadCallback(this, position, view),
                new TagCheckTask(this, view, position));
        return view;
    }
}
