package com.torbedor.iReader.local.filebrowser;

/**
 * The file list's floating label was touched: show the A-Z jump menu.
 */
public interface LocalPageListener {
	void showPopupMenu();
}
