/*
 * A GestureDetector that keeps a reference to its SlideMenu_EX and passes each touch event
 * unchanged to the base detector. The base detector reports gestures to the listener given at
 * construction.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class SlideGestureDetector extends GestureDetector {

    final SlideMenu_EX menu;

    public SlideGestureDetector(SlideMenu_EX slideMenu_EX,
                                OnGestureListener listener) {
        super(listener);
        menu = slideMenu_EX;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

}
