/*
 * For any message, hides the app progress dialog, then focuses the search input and shows the
 * keyboard if the dialog is still showing.
 */
package com.torbedor.iReader.bookshelf.search;

import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.app.APP;

final class SearchHandler extends Handler {

	final SearchDialog	dialog;

	SearchHandler(SearchDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		APP.hideProgressDialog();
		if (this != null && dialog.isShowing()) {
			dialog.focusSearchInput();
		}
	}

}
