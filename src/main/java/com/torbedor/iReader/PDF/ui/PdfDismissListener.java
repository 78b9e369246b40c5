/*
 * Calls the PDF activity's clearFullscreen whenever the dialog this listener is attached to is
 * dismissed, by any route.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.DialogInterface;

final class PdfDismissListener implements DialogInterface.OnDismissListener {

    final ActivityPDF pdfActivity;

    PdfDismissListener(ActivityPDF activityPdf) {
        pdfActivity = activityPdf;
    }

    @Override
    public final void onDismiss(DialogInterface dia) {
        pdfActivity.clearFullscreen();
    }
}
