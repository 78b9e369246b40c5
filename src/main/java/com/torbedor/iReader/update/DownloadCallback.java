/*
 * Adapts the HTTP client's result callback to an UpdateListener. A type 0 result is passed on as
 * code 3, the same code checkUpdate uses when there is no network. A type 5 result is parsed as
 * update JSON and passed on as code 2 with the parsed PluginInfo, which may be null.
 */
package com.torbedor.iReader.update;

import com.torbedor.iReader.download.task.PluginInfo;
import com.torbedor.iReader.http.ResultCallback;

final class DownloadCallback implements ResultCallback {
    private final UpdateListener listener;
    final UpdateManager manager;

    DownloadCallback(UpdateManager updateManager, UpdateListener listener) {
        this.manager = updateManager;
        this.listener = listener;
    }

    @Override
    public final void onResult(int type, Object obj) {
        switch (type) {
            case 0:
                if (this.listener != null) {
                	this.listener.onResult(3, null);
                	return;
                }
                return;
            case 5:
                // The parse runs even with no listener, so its pref side effects still happen; obj
                // must be a String here.
                PluginInfo info = UpdateInfoParser.parse((String) obj);
                if (this.listener != null) {
                	this.listener.onResult(2, info);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
