package com.torbedor.iReader.ui.animation;

/**
 * Events of a ScrollerFullScreenHorizontal.
 */
public interface ScrollAnimCallback {
	/** The user swiped forward on the last page: there is no page left, the pager is done. */
	void onScrollStart();

	/** The pager moved to page index. */
	void onScroll(int page);
}
