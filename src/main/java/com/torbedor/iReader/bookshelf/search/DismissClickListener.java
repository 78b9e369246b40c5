package com.torbedor.iReader.bookshelf.search;

import android.view.View;

/**
 * Click listener for the button used to dismiss the dialog.
 */
final class DismissClickListener implements View.OnClickListener {
  final SearchDialog dialog;

  DismissClickListener(SearchDialog requestingDialog) {
    dialog = requestingDialog;
  }

  @Override
  public final void onClick(View v) {
    // Hides the soft keyboard first when an input manager exists; the dialog is dismissed either
    // way.
    if (dialog.inputManager != null) {
      dialog.inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
    dialog.dismiss();
  }
}
