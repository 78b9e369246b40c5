/*
 * Callback for the prompt shown when a PDF is opened while the PDF plugin is missing.
 */
package com.torbedor.iReader.local.ui;

import com.torbedor.iReader.action.PluginNavigator;
import com.torbedor.iReader.ui.extension.dialog.ResultCallback;

/**
 * Yes to the PDF plugin prompt opens the plugin screen.
 */
final class PdfPluginDownloadListener implements ResultCallback {

    final ActivityLocalBook activity;

    PdfPluginDownloadListener(ActivityLocalBook activity) {
	this.activity = activity;
    }

    @Override
    public final void onResult(int which, Object value, Object extra, int index) {
	// Acts only on dialog type 1 with a true answer; any other type or a false answer does
	// nothing.
	if (which == 1 && ((Boolean) value).booleanValue()) {
	    PluginNavigator.openPluginMain();
	}
    }
}
