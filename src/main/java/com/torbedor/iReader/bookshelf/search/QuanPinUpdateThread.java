/*
 * Runs the search manager's book-name repair once on a background thread, then sets a preference
 * flag so later launches skip it, and finally notifies and drops its DoneListener.
 */
package com.torbedor.iReader.bookshelf.search;

import com.torbedor.iReader.database.TempPrefs;

public final class QuanPinUpdateThread extends Thread {

  private DoneListener listener;

  public QuanPinUpdateThread() {
    super();
  }

  /**
   * A Thread starts only once, so a second call while the flag is still unset throws
   * IllegalThreadStateException.
   */
  public final void startIfNeeded() {
    if (!TempPrefs.getInstance().getBoolean("QuanPinUpdate")) {
      start();
    }
  }

  public final void setListener(DoneListener listener) {
    this.listener = listener;
  }

  @Override
  public final void run() {
    SearchManager.getInstance().repairBookNames();
    // mark as updated
    TempPrefs.getInstance().putTrue("QuanPinUpdate");
    if (listener != null) {
      listener.onDone();
      listener = null;
    }
  }
}
