/*
 * Uninstall work that runs on a background thread started by UninstallConfirmCallback. Only the
 * plugin_pdf entry is acted on: its library is removed, and on success its task is paused and its
 * list entry reset. A failed removal shows a toast instead. Whatever the result or plugin, a
 * NotifyRunnable is posted so the dialog closes and the list refreshes.
 */
package com.torbedor.iReader.plugin2.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.download.task.PdfLibUtil;
import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.download.task.PluginManager;

final class UninstallRunnable implements Runnable {

    UninstallRunnable(UninstallConfirmCallback uninstallConfirmCallback,
            Integer pos) {

        parent = uninstallConfirmCallback;
        pluginId = pos;
    }


    @Override
    public final void run() {

        PluginInfo info;
        info = ((PluginInfo) parent.adapter.plugins.get(pluginId));

        if (info.fileName.equalsIgnoreCase("plugin_pdf")) {
            boolean unPdfFlag;
            unPdfFlag = PdfLibUtil.removePdfLib();

            if (unPdfFlag) {
                PluginManager.getInstance();
                PluginManager.pauseTask(info.getPath());
                if (info != null) {
                    parent.adapter.resetPlugin(info, pluginId.intValue());
                }
            } else {
                APP.showToast("卸载失败");
            }

        }

        // The refresh is posted to the app handler instead of run here, so the adapter is changed
        // outside this worker thread.
        APP.getHandler().post(new NotifyRunnable(this));
    }

    private final Integer pluginId;

	final UninstallConfirmCallback parent;
}
