package com.torbedor.iReader.setting.ui;

import android.view.View;

/**
 * The title bar's back button closes the protect-eyes screen.
 */
final class ActivitySettingProtectEyesBackClickListener implements View.OnClickListener {
	private final ActivitySettingProtectEyes activity;

	ActivitySettingProtectEyesBackClickListener(ActivitySettingProtectEyes activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
