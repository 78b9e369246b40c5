package com.torbedor.iReader.ui.extension.filechooser.common;

/**
 * Search requests of the in-book search popup: type 1 starts a search for the keyword (a String),
 * type 2 asks for more results after the given last result.
 */
public interface SearchListener {
	void onSearch(int type, Object arg);
}
