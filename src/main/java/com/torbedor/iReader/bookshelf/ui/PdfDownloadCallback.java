package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.action.PluginNavigator;
import com.torbedor.iReader.ui.extension.dialog.DialogEventListener;

final class PdfDownloadCallback implements DialogEventListener {
    PdfDownloadCallback() {
    }

    @Override
    public final void onEvent(int which, Object value, Object extra, int index) {
        if (which == 1 && ((Boolean) value).booleanValue()) {
            PluginNavigator.openPluginMain();
        }
    }
}
