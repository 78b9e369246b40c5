package com.torbedor.iReader.setting.ui;

import android.view.View;

import com.torbedor.iReader.View.box.listener.CheckLineListener;
import com.torbedor.iReader.util.CommonUtil;

/**
 * The protect-eyes switch: saves the mode and starts or stops the screen filter.
 */
final class ActivitySettingProtectEyesSwitchListener implements CheckLineListener {
	private final ActivitySettingProtectEyes activity;

	ActivitySettingProtectEyesSwitchListener(ActivitySettingProtectEyes activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckChanged(View view, boolean isChecked) {
		CommonUtil.setEyeProtectMode(isChecked);
	}
}
