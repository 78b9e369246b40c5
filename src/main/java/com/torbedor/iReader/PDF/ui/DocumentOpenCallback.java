package com.torbedor.iReader.PDF.ui;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.PDF.cache.DocumentLoadCallback;
import com.torbedor.iReader.PDF.cache.PdfRenderer;
import com.torbedor.iReader.PDF.cache.RenderManager;
import com.torbedor.iReader.app.APP;

/**
 * Continues ActivityPDF.loadDocument once the document is open: a failed open (null) tells the
 * user and closes the screen; an open document gets its tile renderer, reading record and viewer.
 */
final class DocumentOpenCallback implements DocumentLoadCallback {
    final ActivityPDF activity;

    DocumentOpenCallback(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Object result) {
        if (result == null) {
            APP.hideProgressDialog();
            APP.showToast(R.string.tip_openbook_fail);
            activity.setCloseResult();
            activity.finish();
            return;
        }
        activity.pdf = (Pdf) result;
        RenderManager.defaultRenderer = new PdfRenderer(activity.pdf);
        activity.readRecord = activity.loadReadRecord();
        activity.initViewer();
    }
}
