package com.torbedor.iReader.Plug.Service;

/**
 * The document feature plugin: how many characters of a chapter it reads, from which end
 * (true = from the end), and the feature string it makes of them.
 */
public interface IPlugDFService {
	int getDocStrLen();

	boolean getDocDirction();

	String getFeatureStr(String text);
}
