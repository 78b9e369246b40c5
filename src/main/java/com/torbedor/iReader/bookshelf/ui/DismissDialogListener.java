/*
 * Button handler that closes a feedback dialog and then sends application message 622 through APP.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.dialog.FeedbackDialog;

final class DismissDialogListener implements View.OnClickListener {
    final ShelfDialogs owner;
    private final FeedbackDialog dialog;

    DismissDialogListener(ShelfDialogs parent, FeedbackDialog dialog) {
        this.owner = parent;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        APP.sendEmptyMessage(622);
    }
}
