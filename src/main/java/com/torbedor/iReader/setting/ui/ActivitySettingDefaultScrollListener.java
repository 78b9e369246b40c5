package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.ui.animation.ScrollAnimCallback;

/**
 * The tab pages of the settings screen: the tab strip follows the page shown, and a swipe on past
 * the last page closes the screen.
 */
final class ActivitySettingDefaultScrollListener implements ScrollAnimCallback {
	private final ActivitySettingDefault activity;

	ActivitySettingDefaultScrollListener(ActivitySettingDefault activity) {
		this.activity = activity;
	}

	@Override
	public final void onScrollStart() {
		activity.finish();
	}

	@Override
	public final void onScroll(int page) {
		activity.switchAnimation.animateTo(page);
	}
}
