package com.torbedor.iReader.PDF.ui;

import android.view.View;
import android.widget.AdapterView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;

/**
 * Sets up the page gallery of the pdf_reader layout on the UI thread: the page adapter, the page
 * count, the centre-tap menu, and the page the book was left at.
 */
final class PdfInitRunnable implements Runnable, AdapterView.OnItemSelectedListener {
    final ActivityPDF activity;

    PdfInitRunnable(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.destroyed || activity.pageAdapter == null) {
            return;
        }
        PagesGallery gallery = (PagesGallery) activity.findViewById(R.id.pagesGallery);
        activity.pagesGallery = gallery;
        int count = activity.pdf.getLastPageCount();
        gallery.setPageCount(count);
        gallery.setTotalPages(count);
        gallery.setPendingAction(new SelectionMenuTask(activity));
        gallery.setAdapter(activity.pageAdapter);
        gallery.setOnItemSelectedListener(this);
        // The page saved as the read position; a book never left has none.
        int page = 0;
        if (activity.readRecord != null) {
            try {
                page = Integer.parseInt(activity.readRecord.book.url);
            } catch (NumberFormatException e) {
            }
        }
        if (page < 0 || page >= count) {
            page = 0;
        }
        gallery.setSelection(page);
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (activity.pageAdapter != null) {
            activity.pageAdapter.trimCache(position);
        }
        PdfPageView.setActiveId(position);
        activity.savePosition();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
