/*
 * Hides the owning dialog's soft keyboard when its result list starts moving under the user's
 * finger or flings; per-frame scroll callbacks are ignored.
 */
package com.torbedor.iReader.bookshelf.search;

import android.widget.AbsListView;

final class HideKeyboardScrollListener implements AbsListView.OnScrollListener {
  final SearchDialog dialog;

  HideKeyboardScrollListener(SearchDialog requestingDialog) {
    dialog = requestingDialog;
  }

  @Override
  public final void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
  }

  @Override
  public final void onScrollStateChanged(AbsListView view, int scrollState) {
    switch (scrollState) {
      case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
      case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
        // Only hide keyboard on scrolls triggered by user touches.
        dialog.inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        break;
      // The idle state, reached when scrolling stops, leaves the keyboard as it is.
      default:
        break;
    }
  }
}
