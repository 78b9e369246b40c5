package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.View.box.HLineSwitchAnimation;

/**
 * A tab of the settings screen was tapped: its page is shown.
 */
final class ActivitySettingDefaultTabListener implements HLineSwitchAnimation.ListenerSwitchTab {
	private final ActivitySettingDefault activity;

	ActivitySettingDefaultTabListener(ActivitySettingDefault activity) {
		this.activity = activity;
	}

	@Override
	public final void onSwitchTab(int index) {
		activity.scroller.switchToPage(index);
	}
}
