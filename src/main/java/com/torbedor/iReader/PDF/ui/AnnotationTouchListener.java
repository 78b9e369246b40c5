package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.PDF.cache.DocumentLoadCallback;
import com.torbedor.iReader.PDF.cache.PdfDisplaySettings;

/**
 * Gets the annotation panel's edit events (AnnotationDispatcher.register takes it first, as the
 * edit-event listener): the start of an edit routes the gallery's touches to
 * the drawing, its end closes the panel, every other event goes to the drawing.
 */
final class AnnotationTouchListener implements DocumentLoadCallback {
    final ActivityPDF activity;

    AnnotationTouchListener(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Object result) {
        AnnotationEvent event = (AnnotationEvent) result;
        AnnotationPanel panel = activity.annotationView;
        if (panel == null) {
            return;
        }
        switch (event.getAction()) {
            case BeginEdit:
                PdfDisplaySettings.setSharedFlag(true);
                if (panel.getDrawView() != null) {
                    panel.getDrawView().dispatchEvent(event);
                }
                break;
            case EndEdit:
                activity.applyAnnotation(event);
                break;
            default:
                panel.getDrawView().dispatchEvent(event);
                break;
        }
    }
}
