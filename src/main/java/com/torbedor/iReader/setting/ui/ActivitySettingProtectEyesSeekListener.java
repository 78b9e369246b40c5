package com.torbedor.iReader.setting.ui;

import android.view.View;

import com.torbedor.iReader.View.box.SeekCallback;
import com.torbedor.iReader.View.box.Setting_Seekbar;
import com.torbedor.iReader.read.settings.ReadSettings;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.service.ScreenFilterService;

/**
 * The three filter bars: each shows its value, and a value the user sets is saved (colour, alpha
 * or brightness) and applied to a running filter.
 */
final class ActivitySettingProtectEyesSeekListener implements SeekCallback {
	private final ActivitySettingProtectEyes activity;

	ActivitySettingProtectEyesSeekListener(ActivitySettingProtectEyes activity) {
		this.activity = activity;
	}

	@Override
	public final void onUserSeek(View view, int value) {
		ReadSettings store = SettingsHub.getInstance().getStore();
		if (view == activity.colorSeekBar) {
			store.setProtectEyesColor(value);
		} else if (view == activity.alphaSeekBar) {
			store.setProtectEyesIntensity(value);
		} else if (view == activity.brightnessSeekBar) {
			store.setProtectEyesDim(value);
		}
		ScreenFilterService.startWithUpdate(activity, true);
	}

	@Override
	public final void onProgressUpdate(View view, int value) {
		((Setting_Seekbar) view).setValueText(String.valueOf(value));
	}
}
