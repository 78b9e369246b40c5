/*
 * Receives a user-check result code and posts a CloudRestoreTask with it to the app's handler,
 * which later reads the autoRestore flag and book kept here.
 */
package com.torbedor.iReader.cloud;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.book.BookRecord;

final class CloudHandlerCallback implements CloudResultListener {
    boolean autoRestore = false;
    BookRecord book = null;

    public CloudHandlerCallback(boolean autoRestore, BookRecord book) {
        this.autoRestore = autoRestore;
        this.book = book;
    }

    /**
     * Posts the reported cloud state to the app's handler.
     */
    @Override
    public final void onResult(int action) {
        // With no handler available the result code is dropped without any report.
        if (APP.getHandler() != null) {
            APP.getHandler().post(new CloudRestoreTask(this, action));
        }
        return;
    }
}
