package com.torbedor.iReader.bookshelf.search;

import android.content.Intent;
import android.view.View;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.thirdplatform.barcode.ui.CaptureActivity;

/**
 * Click listener for the editing field.
 */

final class SearchBarClickListener implements View.OnClickListener {

  final SearchDialog dialog;

  SearchBarClickListener(SearchDialog requestingDialog) {
    dialog = requestingDialog;
  }

  /**
   * Click listener for the search box itself.
   */
  @Override
  public final void onClick(View v) {
    // One control does two jobs: with text in the field it clears it, and with an empty field it
    // opens the barcode scanner.
    if (dialog.hasInput)
      dialog.searchInput.setText("");
    else {
      // Click to scan qr code
      Intent intent = new Intent(APP.getAppContext(), CaptureActivity.class);
      APP.launchActivity(intent);
    }
  }
}
