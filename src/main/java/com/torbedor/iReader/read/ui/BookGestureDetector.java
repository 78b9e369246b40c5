/*
 * Wraps a BookGestureListener in a platform gesture detector and keeps the HTML reader it belongs
 * to in a field.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.view.GestureDetector;

/**
 * Gestures over the HTML reader's page.
 */
final class BookGestureDetector extends GestureDetector {
	final Activity_BookBrowser_HTML html;

	BookGestureDetector(Context context, Activity_BookBrowser_HTML html, BookGestureListener listener) {
		super(context, listener);
		this.html = html;
	}
}
