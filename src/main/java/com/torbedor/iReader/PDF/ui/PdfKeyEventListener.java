/*
 * Dialog result callback that acts only on result code 1. A true Boolean result saves the
 * activity's annotation view, and a false one applies an EndEdit annotation event; either way the
 * popup is then dismissed.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.KeyEvent;

import com.torbedor.iReader.ui.extension.dialog.ResultCallback;

final class PdfKeyEventListener implements ResultCallback {
    final ActivityPDF activity;
    private final KeyEvent event;

    PdfKeyEventListener(ActivityPDF activity, KeyEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public final void onResult(int resultCode, Object result, Object extra, int extra2) {
        if (resultCode == 1) {
            // With code 1, a null result throws on unboxing.
            if (((Boolean) result).booleanValue()) {
                this.activity.annotationView.save();
                this.activity.dismissPopupIfShown();
            } else {
                this.activity.applyAnnotation(new AnnotationEvent(EditAction.EndEdit));
                this.activity.dismissPopupIfShown();
            }
        }
    }
}
