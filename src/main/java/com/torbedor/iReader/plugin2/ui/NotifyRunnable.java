/*
 * Runs on the app handler after an uninstall. It hides the progress dialog and refreshes the
 * adapter, which it reaches through the UninstallRunnable and its confirm callback.
 */
package com.torbedor.iReader.plugin2.ui;

import com.torbedor.iReader.app.APP;

final class NotifyRunnable implements Runnable {


    NotifyRunnable(UninstallRunnable uninstallRunnable) {
        parent = uninstallRunnable;
    }

    @Override
    public final void run() {
        APP.hideProgressDialog();
        parent.parent.adapter.notifyDataSetChanged();
    }

	final UninstallRunnable parent;
}
