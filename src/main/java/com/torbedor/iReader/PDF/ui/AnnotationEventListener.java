package com.torbedor.iReader.PDF.ui;

import android.view.MotionEvent;

import com.torbedor.iReader.PDF.cache.DocumentLoadCallback;

/**
 * Gets the gallery's touches while an annotation is edited (AnnotationDispatcher.register takes it
 * second, as the touch listener) and hands them to the drawing.
 */
final class AnnotationEventListener implements DocumentLoadCallback {
    final ActivityPDF activity;

    AnnotationEventListener(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Object event) {
        AnnotationPanel panel = activity.annotationView;
        if (panel != null && panel.getDrawView() != null) {
            panel.getDrawView().onTouchEvent((MotionEvent) event);
        }
    }
}
