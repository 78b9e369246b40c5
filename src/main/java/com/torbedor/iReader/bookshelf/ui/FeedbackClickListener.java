/*
 * Send-icon handler on the feedback dialog that opens the feedback web page through
 * BrowserNavigator with argument 3 and then closes the dialog.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.action.BrowserNavigator;
import com.torbedor.iReader.ui.extension.dialog.FeedbackDialog;

final class FeedbackClickListener implements View.OnClickListener {
    final ShelfDialogs owner;
    private final FeedbackDialog dialog;

    FeedbackClickListener(ShelfDialogs dialogs, FeedbackDialog dialog) {
        this.owner = dialogs;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        BrowserNavigator.openOnlinePage(
                UrlBuilder.build("http://api.reader.example/book/u/p/feedback.php?key=APP_KEY&random=1"), 3);
        this.dialog.dismiss();
    }
}
