package com.torbedor.iReader.setting.ui;

import android.view.View;

import com.torbedor.iReader.View.box.listener.AliquotItemListener;
import com.torbedor.iReader.read.settings.ReadSettings;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.service.ScreenFilterService;

/**
 * "Restore defaults": the filter colour, alpha and brightness go back to their defaults, the bars
 * show them and a running filter is updated.
 */
final class ActivitySettingProtectEyesDefaultClickListener implements AliquotItemListener {
	private final ActivitySettingProtectEyes activity;

	ActivitySettingProtectEyesDefaultClickListener(ActivitySettingProtectEyes activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(View view) {
		ReadSettings store = SettingsHub.getInstance().getStore();
		store.restoreProtectEyesDefaults();
		activity.colorSeekBar.setProgress(store.protectEyesColor);
		activity.alphaSeekBar.setProgress(store.protectEyesIntensity);
		activity.brightnessSeekBar.setProgress(store.protectEyesDim);
		ScreenFilterService.startWithUpdate(activity, true);
	}
}
