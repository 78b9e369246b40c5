/*
 * Runnable that stops the screen filter service and then ends the app's own process.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.os.Process;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.service.ScreenFilterService;

final class ProcessKillTask implements Runnable {
    final ActivityBookShelf shelf;

    ProcessKillTask(ActivityBookShelf activityBookShelf) {
        this.shelf = activityBookShelf;
    }

    @Override
    public final void run() {
        // The stop request is made first, since nothing after killProcess in this process runs.
        ScreenFilterService.stop(APP.getAppContext());
        Process.killProcess(Process.myPid());
    }
}
