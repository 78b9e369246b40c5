/*
 * Receives update-check progress: 1 when a request starts, 2 with the parsed result, 3 on failure.
 */
package com.torbedor.iReader.update;

import com.torbedor.iReader.download.task.PluginInfo;

public interface UpdateListener {
    void onResult(int i, PluginInfo pluginInfo);
}
