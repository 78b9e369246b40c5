/*
 * Select listener for the delete dialog that reports the chosen value to the result callback with
 * code 2, putting it in the extra slot with a null value and index -1.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.ui.extension.dialog.ResultCallback;
import com.torbedor.iReader.ui.extension.dialog.SelectCallback;

final class DeleteOptionCallback implements SelectCallback {
    final ShelfDialogs owner;
    private final ResultCallback callback;

    DeleteOptionCallback(ShelfDialogs dialogs, ResultCallback listener) {
        this.owner = dialogs;
        this.callback = listener;
    }

    @Override
    public final void onSelect(Object value) {
        if (this.callback != null) {
            this.callback.onResult(2, null, value, -1);
        }
    }
}
