package com.torbedor.iReader.bookshelf.ui;

import android.widget.CheckBox;

import com.torbedor.iReader.ui.extension.dialog.ButtonGroupDialog;
import com.torbedor.iReader.ui.extension.dialog.DialogEventListener;
import com.torbedor.iReader.ui.extension.view.listener.OnButtonClickListener;

final class DeleteConfirmCallback implements OnButtonClickListener {
    final ShelfDialogs owner;
    private final DialogEventListener callback;
    private final CheckBox checkBox;
    private final ButtonGroupDialog dialog;

    DeleteConfirmCallback(ShelfDialogs dialogs, DialogEventListener listener, CheckBox box, ButtonGroupDialog dialog) {
        this.owner = dialogs;
        this.callback = listener;
        this.checkBox = box;
        this.dialog = dialog;
    }

    @Override
    public final void onButtonClick(int index, Object value) {
        if (this.callback != null) {
            this.callback.onEvent(1, value, this.checkBox.isChecked(), index);
        }
        this.dialog.dismiss();
    }
}
