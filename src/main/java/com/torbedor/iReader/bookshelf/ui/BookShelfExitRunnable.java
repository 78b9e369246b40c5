/*
 * Ends the app by stopping the screen filter service and then killing the current process, so no
 * code after this runnable runs.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.service.ScreenFilterService;

/*package*/final class BookShelfExitRunnable implements Runnable {
    final ActivityBookShelf shelf;

    BookShelfExitRunnable(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public final void run() {
        ScreenFilterService.stop(APP.getAppContext());
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
