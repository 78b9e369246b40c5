/*
 * Applies a finished page bitmap to a page item when run: it marks the item's page view active if
 * there is one, then sets the bitmap and empties the item's text.
 */
package com.torbedor.iReader.PDF.ui;

import android.graphics.Bitmap;

final class BitmapApplier implements Runnable {
    final PdfPageAdapter adapter;
    private final Bitmap bitmap;
    private final PdfPageItem item;

    BitmapApplier(PdfPageAdapter adapter, PdfPageItem item, Bitmap bitmap) {
        this.adapter = adapter;
        this.item = item;
        this.bitmap = bitmap;
    }

    public void run() {
        PdfPageView pdfPageView = this.item.getPageView();
        if (pdfPageView != null) {
            pdfPageView.markAsActive();
        }

        this.item.setBitmap(this.bitmap);
        this.item.setText("");
    }
}
