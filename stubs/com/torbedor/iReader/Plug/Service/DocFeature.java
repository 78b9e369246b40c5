// Stand-in for the downloadable document-feature plugin (Plug.Service.DocFeature): a chapter's feature string computed from its text.
package com.torbedor.iReader.Plug.Service;

import com.torbedor.iReader.Plug.IPlug;
import com.torbedor.iReader.app.PluginPlatform;
import com.torbedor.iReader.util.Md5Util;

/**
 * Stand-in for the downloadable document-feature plugin (Plug.Service.DocFeature), which
 * TxtRecommendTask loads from the plugin folder "DFService". It reads the first 256 characters of
 * a chapter and makes its feature string of them: the MD5 of the text with its white space left
 * out, so the same words laid out differently give the same feature.
 */
public final class DocFeature implements IPlug, IPlugDFService {
	private PluginPlatform platform;

	public DocFeature() {
	}

	@Override
	public void setPlatform(PluginPlatform platform) {
		this.platform = platform;
	}

	@Override
	public int getDocStrLen() {
		return 256;
	}

	@Override
	public boolean getDocDirction() {
		return false;
	}

	@Override
	public String getFeatureStr(String text) {
		return Md5Util.md5(text.replaceAll("\\s+", ""));
	}
}
