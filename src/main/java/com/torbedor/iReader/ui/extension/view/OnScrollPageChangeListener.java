package com.torbedor.iReader.ui.extension.view;

/**
 * Page events of a ThemeScrollLayout.
 */
public interface OnScrollPageChangeListener {
	void OnScrollPageChange(int page);

	void OnScrollPageChangeFinished();
}
