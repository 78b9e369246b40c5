package com.torbedor.iReader.local.ui;

import android.view.GestureDetector;

/**
 * Reads the gestures made on the list's floating label.
 */
final class LabelTouchHandler extends GestureDetector {

    LabelTouchHandler(LocalListView listView, LabelScrollCallback callback) {
	super(listView.getContext(), callback);
    }
}
