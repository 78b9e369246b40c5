/*
 * Button handler on the feedback dialog that, for button value 1, uploads the typed text through
 * RemoteActionManager and closes the dialog.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.sync.RemoteActionManager;
import com.torbedor.iReader.ui.extension.dialog.FeedbackDialog;
import com.torbedor.iReader.ui.extension.view.listener.ButtonChangeListener;

final class FeedbackSubmitCallback implements ButtonChangeListener {
    final ShelfDialogs owner;
    private final FeedbackDialog dialog;

    FeedbackSubmitCallback(ShelfDialogs dialogs, FeedbackDialog dialog) {
        this.owner = dialogs;
        this.dialog = dialog;
    }

    @Override
    public final void onChange(int index, Object value) {
        // value must be an Integer or the cast throws; other button values do nothing.
        if (((Integer) value).intValue() == 1) {
            String text = this.dialog.getContent();
            // Null or empty text shows a toast and returns before dismissing, so the dialog stays
            // open.
            if (text == null || text.equals("")) {
                APP.showToast(R.string.feedback_no_message);
                return;
            }
            this.dialog.dismiss();
            RemoteActionManager.getInstance().uploadFeedback(
                    "http://api.reader.example/book/u/p/api.php?key=APP_KEY&Act=feedback", text);
        }
    }
}
