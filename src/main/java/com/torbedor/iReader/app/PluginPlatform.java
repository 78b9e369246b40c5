package com.torbedor.iReader.app;

import java.io.File;

/**
 * Handed to a loaded plugin; tells it where its files are.
 */
public final class PluginPlatform {

	/**
	 * The plugin's own directory under PATH.getPluginBaseDir(), ending with "/".
	 */
	public final String getPlugDir(String plugName) {
		return PATH.getPluginBaseDir() + plugName + File.separator;
	}
}
