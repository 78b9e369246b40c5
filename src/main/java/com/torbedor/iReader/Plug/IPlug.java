package com.torbedor.iReader.Plug;

import com.torbedor.iReader.app.PluginPlatform;

/**
 * A plugin loaded from a downloaded dex: it is handed the platform (its directories) before use.
 */
public interface IPlug {
	void setPlatform(PluginPlatform platform);
}
