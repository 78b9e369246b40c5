package com.torbedor.iReader.setting.ui;

import android.view.View;

import com.torbedor.iReader.read.settings.SettingsHub;

/**
 * The picture beside the switch turns the mode over, as the switch does.
 */
final class ActivitySettingProtectEyesIntroClickListener implements View.OnClickListener {
	private final ActivitySettingProtectEyes activity;

	ActivitySettingProtectEyesIntroClickListener(ActivitySettingProtectEyes activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.protectEyesSwitch.setChecked(!SettingsHub.getInstance().getStore().protectEyesMode);
	}
}
