package com.torbedor.iReader.ui.panel;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A tap that lands outside the window's panels (hitTest false) closes the window.
 */
final class GestureCallback extends GestureDetector.SimpleOnGestureListener {

    final BaseWindow window;

    GestureCallback(BaseWindow window) {
        this.window = window;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claims the gesture so the tap that follows is reported.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (!window.hitTest(e.getX(), e.getY())) {
            window.close();
        }
        return true;
    }
}
