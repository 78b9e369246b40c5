/*
 * Gesture callback fed by LabelTouchHandler for touches inside the floating label; a single tap is
 * passed on to the list's callback.
 */
package com.torbedor.iReader.local.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A tap on the floating label opens the A-Z jump menu.
 */
final class LabelScrollCallback extends GestureDetector.SimpleOnGestureListener {

    final LocalListView listView;

    LabelScrollCallback(LocalListView listView) {
	this.listView = listView;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
	// Returning true keeps the down event, so LabelTouchListener consumes it and the gesture goes
	// on to the tap.
	return true;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
	// With no callback set, the tap is still consumed but does nothing.
	if (listView.callback != null) {
	    listView.callback.showPopupMenu();
	}
	return true;
    }
}
