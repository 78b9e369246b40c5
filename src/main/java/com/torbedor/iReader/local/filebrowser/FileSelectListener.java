package com.torbedor.iReader.local.filebrowser;

/**
 * A file-type filter was chosen: scan for files with these suffixes.
 */
public interface FileSelectListener {
	void scanWithSuffixes(String[] suffixes);
}
