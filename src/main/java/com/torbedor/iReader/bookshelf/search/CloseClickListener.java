package com.torbedor.iReader.bookshelf.search;

import android.view.View;

/**
 * Click listener for the button used to dismiss the dialog.
 */
final class CloseClickListener implements View.OnClickListener {
    final SearchDialog dialog;

    CloseClickListener(SearchDialog requestingDialog) {
        dialog = requestingDialog;
    }

    @Override
    public final void onClick(View unused) {
        // Dismisses without touching the soft keyboard, unlike DismissClickListener.
        dialog.dismiss();
    }
}
