package com.torbedor.iReader.setting.ui;

import android.view.View;

import com.torbedor.iReader.View.box.listener.CheckLineListener;
import com.torbedor.iReader.read.settings.ReadConfigApplier;
import com.torbedor.iReader.read.settings.SettingsHub;

/**
 * The switches of the settings screen: each saves its setting at once.
 */
final class ActivitySettingDefaultSwitchListener implements CheckLineListener {
	private final ActivitySettingDefault activity;

	ActivitySettingDefaultSwitchListener(ActivitySettingDefault activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckChanged(View view, boolean isChecked) {
		ReadConfigApplier setting = activity.readSetting;
		if (view == activity.pushSwitch) {
			ReadConfigApplier.setPushEnabled(isChecked);
		} else if (view == activity.soundKeyCheck) {
			setting.setCoverEnabled(isChecked); // volume keys turn pages
		} else if (view == activity.fullscreenNextPageCheck) {
			setting.setVerticalMode(isChecked); // a tap anywhere turns to the next page
		} else if (view == activity.firstLineCheck) {
			setting.setMarginVisible(isChecked); // first-line indent
		} else if (view == activity.coverCheck) {
			setting.setShowTitle(isChecked); // two pages side by side
		} else if (view == activity.sideBookCheck) {
			setting.setAutoBrightness(isChecked); // book edge (real book)
		} else if (view == activity.page3dCheck) {
			setting.setPageTurnEnabled(isChecked); // 3D page turn
		} else if (view == activity.showStateCheck) {
			setting.setStatusBarVisible(isChecked);
		} else if (view == activity.topInfoCheck) {
			setting.setSectVisible(isChecked); // top info bar
		} else if (view == activity.bottomInfoCheck) {
			setting.setLineVisible(isChecked); // bottom info bar
		} else if (view == activity.batteryCheck) {
			SettingsHub.getInstance().getStore().setShowBatteryNumber(isChecked);
		} else if (view == activity.openBookEffect) {
			ReadConfigApplier.setAnimationDisabled(!isChecked);
		}
	}
}
