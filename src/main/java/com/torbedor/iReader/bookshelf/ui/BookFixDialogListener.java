/*
 * Handles the answer to the book-repair prompt. On a positive answer with a network available, it
 * deletes the book's cache and file and downloads chapter 1 again into the same path, with
 * FixResultCallback and FixCompleteCallback handling the progress dialog. A negative answer opens
 * the book through the shelf's normal tap handling.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.bookshelf.model.CoverHolder;
import com.torbedor.iReader.cloud.CloudUtils;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.download.cache.FileDownloadTask;
import com.torbedor.iReader.read.book.BookRecord;
import com.torbedor.iReader.ui.extension.dialog.ResultCallback;
import com.torbedor.iReader.util.FileUtil;

final class BookFixDialogListener implements ResultCallback {
    final ActivityBookShelf shelf;
    private final CoverHolder book;
    private final View view;
    private final BookShelfAnimationType anchorPopup;

    BookFixDialogListener(ActivityBookShelf activityBookShelf, CoverHolder addBook, View view, BookShelfAnimationType bookShelfAnimationType) {
        this.shelf = activityBookShelf;
        this.book = addBook;
        this.view = view;
        this.anchorPopup = bookShelfAnimationType;
    }

    @Override
    public final void onResult(int dialogType, Object positiveClick, Object negativeClick, int extra) {
        // Only dialog type 1 is handled. Any other type is ignored.
        if (dialogType == 1) {
            if (((Boolean) positiveClick).booleanValue()) {
                // A net type of -1 stops the repair before any file is deleted, so the book stays
                // untouched when offline.
                if (Device.getNetType() == -1) {
                    APP.showToast(R.string.tips_cannot_fix_net_invalid);
                    return;
                }
                // CoverHolder.author holds the book's file path, since the cursor wrapper fills it
                // from the path column.
                String bookPath = this.book.author;
                BookRecord book = BookDatabase.getInstance().findBookByPath(bookPath);
                // A book missing from the database, or with a bookId of 0 or less, has no server
                // copy to fetch, so nothing is deleted.
                if (book == null || book.bookId <= 0) {
                    APP.showToast(R.string.tips_cannot_fix);
                    return;
                }
                // The cache and the book file are deleted before the download starts, so the new
                // file is written to an empty path.
                FileUtil.deleteFile(PATH.getBookCachePathNamePostfix(bookPath));
                FileUtil.deleteFile(bookPath);
                String name = PATH.getChapPathName(book.bookId, 1);
                String url = UrlBuilder.build(CloudUtils.getBookUrl(book.bookId, 1));
                // The task downloads chapter 1's URL to the original book path. Its cancel
                // callback and its result callback both refer to this same task.
                FileDownloadTask task = new FileDownloadTask(url, this.book.author, name, book.bookId);
                FixCompleteCallback completeCallback = new FixCompleteCallback(this, task);
                task.setCallback(new FixResultCallback(this, completeCallback, task, this.book));
                task.start();
                return;
            }
            // On a negative answer the book is opened as if it had been tapped, using the view and
            // animation type saved at construction.
            ActivityBookShelf activityBookShelf = this.shelf;
            View view = this.view;
            CoverHolder addBook = this.book;
            activityBookShelf.handleBookTap(view, this.anchorPopup);
        }
    }
}
