/*
 * Slides the host's cursor bar under the tab of the newly selected page; the scroll callbacks do
 * nothing.
 */
package com.torbedor.iReader.ui.panel;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class CursorPageListener implements OnPageChangeListener {
	final ChapterListPanel host;

	CursorPageListener(ChapterListPanel paramChapterListPanel) {
		this.host = paramChapterListPanel;
	}

	@Override
	public final void onPageScrollStateChanged(int paramInt) {
	}

	@Override
	public final void onPageScrolled(int paramInt1, float paramFloat,
			int paramInt2) {
	}

	@Override
	public final void onPageSelected(int paramInt) {
		// The slide runs from the old page's x to the new one's: with a 360 px bar, moving from
		// page 0 to page 2 runs from 0 to 720 px.
		Animation localTranslateAnimation = new TranslateAnimation(
				this.host.cursor.getMeasuredWidth() * this.host.currentPage,
				this.host.cursor.getMeasuredWidth() * paramInt, 0.0F, 0.0F);
		this.host.currentPage = paramInt;
		// Keeps the bar at its end position, since the animation does not move the view's layout.
		localTranslateAnimation.setFillAfter(true);
		localTranslateAnimation.setDuration(300L);
		this.host.cursor.startAnimation(localTranslateAnimation);
	}
}
