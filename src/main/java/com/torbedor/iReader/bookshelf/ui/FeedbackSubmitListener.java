/*
 * Handles the feedback dialog's button. Value 1 submits the text through RemoteActionManager and
 * closes the dialog, and empty text shows a toast instead. Any other value only closes it.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.sync.RemoteActionManager;
import com.torbedor.iReader.ui.extension.dialog.FeedbackDialog;
import com.torbedor.iReader.ui.extension.view.listener.ButtonChangeListener;

final class FeedbackSubmitListener implements ButtonChangeListener {
    final ShelfDialogs owner;
    private final FeedbackDialog dialog;

    FeedbackSubmitListener(ShelfDialogs parent, FeedbackDialog dialog) {
        this.owner = parent;
        this.dialog = dialog;
    }

    @Override
    public final void onChange(int dialogPosition, Object object) {
        // The changed value is unboxed as an Integer, and 1 selects the submit action.
        if (((Integer) object).intValue() == 1) {
            String text = this.dialog.getContent();
            // On null or empty text the method returns before dismiss, so the dialog stays open
            // for the user to type.
            if (text == null || text.equals("")) {
                APP.showToast(R.string.feedback_no_message);
                return;
            }
            RemoteActionManager.getInstance().uploadFeedback(
                    "http://api.reader.example/book/u/p/api.php?key=1U10&Act=findBook", text);
        }
        this.dialog.dismiss();
    }
}
