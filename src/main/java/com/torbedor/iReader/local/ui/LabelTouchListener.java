package com.torbedor.iReader.local.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands touches on the floating label (drawn in mode 1 over the top headerHeight pixels) to the
 * label's gesture handler; other touches go to the list.
 */
final class LabelTouchListener implements View.OnTouchListener {

    final LocalListView listView;

    LabelTouchListener(LocalListView listView) {
	this.listView = listView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
	if (listView.mode == 1 && listView.headerHeight > 0 && event.getY() < listView.headerHeight) {
	    return listView.touchHandler.onTouchEvent(event);
	}
	return false;
    }
}
