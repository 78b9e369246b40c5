/*
 * Sends every touch on the side menu to its gesture detector.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.view.MotionEvent;
import android.view.View;

final class SlideMenuTouchListener implements View.OnTouchListener {

    final SlideMenu_EX menu;

    SlideMenuTouchListener(SlideMenu_EX slideMenu_EX) {
        menu = slideMenu_EX;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        menu.gestureDetector.onTouchEvent(event);
        // Returning true consumes the event whatever the detector makes of it.
        return true;
    }
}
