package com.torbedor.iReader.ui.panel;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Feeds a window's touches to a GestureDetector that reports to the window's GestureCallback.
 */
final class GestureHelper {

    final BaseWindow window;
    private final GestureDetector detector;

    GestureHelper(BaseWindow window, GestureCallback callback) {
        this.window = window;
        detector = new GestureDetector(window.getContext(), callback);
    }

    boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
