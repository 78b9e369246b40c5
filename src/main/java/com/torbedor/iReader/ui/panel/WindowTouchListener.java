package com.torbedor.iReader.ui.panel;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touches that no child of the window took. While the window intercepts, they go to its
 * GestureHelper and stay in the window, so the screen below does not get them.
 */
final class WindowTouchListener implements View.OnTouchListener {

    final BaseWindow window;

    WindowTouchListener(BaseWindow window) {
        this.window = window;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!window.interceptEnabled) {
            return false;
        }
        window.helper.onTouchEvent(event);
        return true;
    }
}
