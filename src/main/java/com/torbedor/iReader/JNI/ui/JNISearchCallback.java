package com.torbedor.iReader.JNI.ui;

import com.torbedor.iReader.read.search.SearchItem;

/**
 * Receives the engine's search results: one call per hit, then one when the search ends.
 */
public interface JNISearchCallback {
	void onSearchItem(SearchItem item);

	void onSearchDone(int matchCount);
}
