/*
 * Confirmation result for uninstalling a plugin. Only action 1 with a true message starts the
 * uninstall. The progress dialog is shown first, the work runs on a new thread, and NotifyRunnable
 * hides the dialog when it is done.
 */
package com.torbedor.iReader.plugin2.ui;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.extension.dialog.ResultCallback;

final class UninstallConfirmCallback implements ResultCallback {

    UninstallConfirmCallback(PluginListAdapter listAdapter, Integer pos) {
        adapter = listAdapter;
        pluginId = pos;
    }

    @Override
    public final void onResult(int actionId, Object msg, Object ext, int cookie) {

        if (actionId == 1 && (Boolean) msg) {
            APP.showProgressDialog(APP.getString(R.string.plugin_uninstalling));
            new Thread(new UninstallRunnable(this, pluginId)).start();
        }
    }


    private final Integer pluginId;

	final PluginListAdapter adapter;

}
