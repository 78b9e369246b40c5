package com.torbedor.iReader.PDF.ui;

/**
 * Reopens the document on the UI thread after memory ran low.
 */
final class PdfReloadTask implements Runnable {
    final ActivityPDF activity;

    PdfReloadTask(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ActivityPDF.reloadDocument(activity);
    }
}
