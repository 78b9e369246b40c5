/*
 * One file-type filter entry: a display label and its suffix array.
 */
package com.torbedor.iReader.ui.extension.filechooser;

final class CheckItem {
	
	final FileCheckPopup owner;
	
	String label;
	
	String[] values;
	
	CheckItem(FileCheckPopup owner) {
		this.owner = owner;
	}
	
}
