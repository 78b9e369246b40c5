package com.torbedor.iReader.bookshelf.ui;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.sync.RemoteActionManager;
import com.torbedor.iReader.ui.extension.dialog.EditTextDialog;
import com.torbedor.iReader.ui.extension.view.listener.OnButtonClickListener;

final class FeedbackSubmitCallback implements OnButtonClickListener {
    final ShelfDialogs owner;
    private final EditTextDialog dialog;

    FeedbackSubmitCallback(ShelfDialogs dialogs, EditTextDialog dialog) {
        this.owner = dialogs;
        this.dialog = dialog;
    }

    @Override
    public final void onButtonClick(int index, Object value) {
        if (((Integer) value).intValue() == 1) {
            String text = this.dialog.getInputText();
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
