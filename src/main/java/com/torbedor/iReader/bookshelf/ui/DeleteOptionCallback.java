package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.ui.extension.dialog.DialogEventListener;
import com.torbedor.iReader.ui.extension.dialog.DialogResultListener;

final class DeleteOptionCallback implements DialogResultListener {
    final ShelfDialogs owner;
    private final DialogEventListener callback;

    DeleteOptionCallback(ShelfDialogs dialogs, DialogEventListener listener) {
        this.owner = dialogs;
        this.callback = listener;
    }

    @Override
    public final void onResult(Object value) {
        if (this.callback != null) {
            this.callback.onEvent(2, null, value, -1);
        }
    }
}
