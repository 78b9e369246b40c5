/*
 * Moves update-check callbacks onto the app handler's thread; events are dropped when no handler
 * exists.
 */
package com.torbedor.iReader.update;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.download.task.PluginInfo;

public final class UpdateResultPoster implements UpdateListener {

    @Override
    public final void onResult(int what, PluginInfo result) {
        if (APP.getHandler() != null) {
            APP.getHandler().post(new UpdateResultTask(this, what, result));
        }
    }
}
