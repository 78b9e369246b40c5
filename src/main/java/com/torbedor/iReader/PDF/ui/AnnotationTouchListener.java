package com.torbedor.iReader.PDF.ui;

import android.view.MotionEvent;

import com.torbedor.iReader.PDF.cache.DocumentLoadCallback;

/**
 * Gets the gallery's touches while an annotation is edited and hands them to the drawing.
 */
final class AnnotationTouchListener implements DocumentLoadCallback {
    final ActivityPDF activity;

    AnnotationTouchListener(ActivityPDF activity) {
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
