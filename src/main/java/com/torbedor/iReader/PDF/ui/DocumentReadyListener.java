package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.PDF.cache.DocumentLoadCallback;
import com.torbedor.iReader.app.APP;

/**
 * The first page is on screen: the opening progress dialog goes.
 */
final class DocumentReadyListener implements DocumentLoadCallback {
    final ActivityPDF activity;

    DocumentReadyListener(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Object ready) {
        APP.hideProgressDialog();
    }
}
