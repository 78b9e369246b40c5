/*
 * Callback for the open-failure dialog, built with the file and the reader class it was about to
 * open. Only dialog type 1 is handled, and positiveClick, cast to Boolean, picks repair or a plain
 * open. Repair needs a network and a shelf record with a positive bookId. It then deletes the book
 * and its cache and starts a FileDownloadTask that fetches chapter 1 back to the same path. Its
 * callbacks only report the outcome with a toast.
 */
package com.torbedor.iReader.local.ui;

import android.content.Intent;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.bookshelf.model.BookshelfFile;
import com.torbedor.iReader.cloud.CloudUtils;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.download.cache.FileDownloadTask;
import com.torbedor.iReader.download.cache.TaskCallback;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.ui.extension.dialog.ResultCallback;
import com.torbedor.iReader.util.FileUtil;

/**
 * The answer to the prompt for a book that failed to open last time: repair deletes the local
 * files and downloads the book again from its first chapter; "open anyway" opens it as it is.
 */
final class OpenFailFixListener implements ResultCallback {

    final ActivityLocalBook activity;
    private final BookshelfFile file;
    private final Class activityClass;

    OpenFailFixListener(ActivityLocalBook activity, BookshelfFile file, Class activityClass) {
	this.activity = activity;
	this.file = file;
	this.activityClass = activityClass;
    }

    @Override
    public final void onResult(int dialogType, Object positiveClick, Object negativeClick, int extra) {
	if (dialogType != 1) {
	    return;
	}
	final String bookPath = file.getPath();
	if (((Boolean) positiveClick).booleanValue()) {
	    // A net type of -1 counts as offline, and nothing is deleted in that case.
	    if (Device.getNetType() == -1) {
		APP.showToast(R.string.tips_cannot_fix_net_invalid);
		return;
	    }
	    BookRecord book = BookDatabase.getInstance().findBookByPath(bookPath);
	    // The bookId builds both the chapter path and the download URL. A missing record or an id
	    // of zero or less stops here, before any file is touched.
	    if (book == null || book.bookId <= 0) {
		APP.showToast(R.string.tips_cannot_fix);
		return;
	    }
	    // The cache and the book file are both removed before the download starts, so the new copy
	    // is written to the original bookPath.
	    FileUtil.deleteFile(PATH.getBookCachePathNamePostfix(bookPath));
	    FileUtil.deleteFile(bookPath);
	    String name = PATH.getChapPathName(book.bookId, 1);
	    String url = UrlBuilder.build(CloudUtils.getBookUrl(book.bookId, 1));
	    FileDownloadTask task = new FileDownloadTask(url, bookPath, name, book.bookId);
	    task.setCallback(new TaskCallback() {
		public void onPrepare() {
		}

		// the book was downloaded again
		public void onCancel() {
		    // The open-fail check file for this path is deleted together with the success toast.
		    FileUtil.deleteFile(PATH.getBookNameCheckOpenFail(bookPath));
		    APP.showToast(R.string.tips_fix_success);
		}

		// the download failed
		public void onFinish() {
		    APP.showToast(R.string.tips_fix_fail);
		}
	    });
	    task.start();
	} else {
	    // The reader class chosen by the caller opens the unchanged file, with its path in the
	    // FilePath extra.
	    Intent intent = new Intent(activity, activityClass);
	    intent.putExtra("FilePath", bookPath);
	    activity.startActivity(intent);
	}
    }
}
