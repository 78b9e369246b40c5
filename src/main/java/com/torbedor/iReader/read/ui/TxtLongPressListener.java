package com.torbedor.iReader.read.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A long press on the text reader's page selects the character under the finger.
 */
final class TxtLongPressListener extends GestureDetector.SimpleOnGestureListener {
	private final Activity_BookBrowser_TXT activity;

	TxtLongPressListener(Activity_BookBrowser_TXT activity) {
		this.activity = activity;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
		activity.startSelection((int) e.getX(), (int) e.getY());
	}
}
