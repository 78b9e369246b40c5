/*
 * Dialog result handler used by the PDF plugin prompt; it opens the plugin screen when result code
 * 1 carries Boolean true.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.action.PluginNavigator;
import com.torbedor.iReader.ui.extension.dialog.ResultCallback;

final class PdfDownloadCallback implements ResultCallback {
    PdfDownloadCallback() {
    }

    @Override
    public final void onResult(int which, Object value, Object extra, int index) {
        if (which == 1 && ((Boolean) value).booleanValue()) {
            PluginNavigator.openPluginMain();
        }
    }
}
