package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.app.ActionCallback;
import com.torbedor.iReader.download.cache.FileDownloadTask;

/**
 * Cancels the repair download task when the progress dialog fires its action (the user cancels it).
 */
final class FixCompleteCallback implements ActionCallback {
    final BookFixDialogListener outer;
    private final FileDownloadTask task;

    FixCompleteCallback(BookFixDialogListener listener, FileDownloadTask downloadTask) {
        this.outer = listener;
        this.task = downloadTask;
    }

    @Override
    public final void onAction(Object extra) {
        this.task.cancel();
    }
}
