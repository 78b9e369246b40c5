/*
 * Runnable that hands a decoded thumbnail bitmap to its thumbnail view when run, so the assignment
 * can be posted to whichever thread executes it.
 */
package com.torbedor.iReader.PDF.ui;

import android.graphics.Bitmap;

final class BitmapSetTask implements Runnable {
    final PdfThumbAdapter helper;
    private final PdfThumbView view;

    BitmapSetTask(PdfThumbAdapter helper, PdfThumbView view, Bitmap bitmap) {
        this.helper = helper;
        this.view = view;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        this.view.setThumbBitmap(this.bitmap);
    }

    private final Bitmap bitmap;
}
