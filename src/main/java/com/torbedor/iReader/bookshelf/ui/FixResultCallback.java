/*
 * Follows the repair download task started by BookFixDialogListener. onPrepare opens a progress
 * dialog bound to the task and its cancel callback. The other two events hide that dialog and show
 * a toast, and onCancel also deletes the book's open-failure marker file.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ActionCallback;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.model.CoverHolder;
import com.torbedor.iReader.download.cache.FileDownloadTask;
import com.torbedor.iReader.download.cache.TaskCallback;
import com.torbedor.iReader.util.FileUtil;

final class FixResultCallback implements TaskCallback {
    final BookFixDialogListener fixListener;
    private final ActionCallback callback;
    private final FileDownloadTask task;
    private final CoverHolder book;

    FixResultCallback(BookFixDialogListener listener, ActionCallback actionCallback, FileDownloadTask downloadTask, CoverHolder addBook) {
        this.fixListener = listener;
        this.callback = actionCallback;
        this.task = downloadTask;
        this.book = addBook;
    }

    /**
     * Called when the task is about to run.
     */
    @Override
    public final void onPrepare() {
        // The progress dialog gets the completion callback and the task, and FixCompleteCallback
        // cancels the task from there.
        APP.showProgressDialog("", this.callback, this.task);
    }

    @Override
    public final void onCancel() {
        APP.hideProgressDialog();
        // The marker path is derived from the book's path, which is kept in CoverHolder.author.
        FileUtil.deleteFile(PATH.getBookNameCheckOpenFail(this.book.author));
        APP.showToast(R.string.tips_fix_success);
    }

    @Override
    public final void onFinish() {
        APP.hideProgressDialog();
        APP.showToast(R.string.tips_fix_fail);
    }
}
