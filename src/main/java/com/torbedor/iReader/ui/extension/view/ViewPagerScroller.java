package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * The scroller ZYViewPager puts in place of ViewPager's own: once prepared, every page change
 * runs for the same time with the given interpolator, however far it goes.
 */
public class ViewPagerScroller extends Scroller {
	private static final int PAGE_DURATION = 400;

	private boolean fixedDuration;

	public ViewPagerScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	/** From now on page changes take PAGE_DURATION ms. */
	public void prepare() {
		fixedDuration = true;
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, fixedDuration ? PAGE_DURATION : duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		startScroll(startX, startY, dx, dy, PAGE_DURATION);
	}
}
