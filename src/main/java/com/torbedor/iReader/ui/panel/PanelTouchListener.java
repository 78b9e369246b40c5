/*
 * Touch listener for BookshelfEditPanel that returns false for every event, so it never consumes a
 * touch.
 */
package com.torbedor.iReader.ui.panel;

import android.view.MotionEvent;
import android.view.View;

final class PanelTouchListener implements View.OnTouchListener {
	final BookshelfEditPanel host;

	PanelTouchListener(BookshelfEditPanel paramBookshelfEditPanel) {
		this.host = paramBookshelfEditPanel;
	}

	@Override
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		return false;
	}
}
