/*
 * When a background job reports completion, posts an empty message 0 to the dialog's handler 200
 * ms later.
 */
package com.torbedor.iReader.bookshelf.search;

final class DelayedRefreshCallback implements DoneListener {
  final SearchDialog dialog;

  DelayedRefreshCallback(SearchDialog requestingDialog) {
    dialog = requestingDialog;
  }

  @Override
  public final void onDone() {
    dialog.handler.sendEmptyMessageDelayed(0, 200L);
  }
}
