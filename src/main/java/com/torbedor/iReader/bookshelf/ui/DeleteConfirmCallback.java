/*
 * Button listener for the delete dialog. It passes the pressed button's index and value, plus
 * whether the checkbox is ticked, to the result callback with code 1, then closes the dialog.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.widget.CheckBox;

import com.torbedor.iReader.ui.extension.dialog.ButtonGroupDialog;
import com.torbedor.iReader.ui.extension.dialog.ResultCallback;
import com.torbedor.iReader.ui.extension.view.listener.ButtonChangeListener;

final class DeleteConfirmCallback implements ButtonChangeListener {
    final ShelfDialogs owner;
    private final ResultCallback callback;
    private final CheckBox checkBox;
    private final ButtonGroupDialog dialog;

    DeleteConfirmCallback(ShelfDialogs dialogs, ResultCallback listener, CheckBox box, ButtonGroupDialog dialog) {
        this.owner = dialogs;
        this.callback = listener;
        this.checkBox = box;
        this.dialog = dialog;
    }

    @Override
    public final void onChange(int index, Object value) {
        // The dialog is dismissed even when no callback was given.
        if (this.callback != null) {
            this.callback.onResult(1, value, this.checkBox.isChecked(), index);
        }
        this.dialog.dismiss();
    }
}
