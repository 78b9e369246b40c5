/*
 * Handles taps on result rows: stores the tapped row view on the dialog, fetches that row's
 * CoverHolder from the adapter and passes it to the dialog's item listener when one is set.
 */
package com.torbedor.iReader.bookshelf.search;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.bookshelf.model.CoverHolder;

/**
 * Click listener for each individual result row.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
  final SearchDialog dialog;

  ItemClickListener(SearchDialog requestingDialog) {
    dialog = requestingDialog;
  }

  @Override
  public final void onItemClick(AdapterView parent, View currentView, int position, long id) {
    dialog.itemView = currentView;
    // The cast requires the adapter's items to be CoverHolder instances; anything else throws
    // ClassCastException.
    CoverHolder result = (CoverHolder) parent.getItemAtPosition(position);
    // Invoke the callback.
    if (dialog.itemListener != null)
      dialog.itemListener.onItemSelected(result);
  }
}
