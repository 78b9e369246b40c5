package com.torbedor.iReader.setting.ui;

import android.view.View;

import com.torbedor.iReader.View.box.BoxItem;
import com.torbedor.iReader.View.box.listener.AliquotItemListener;
import com.torbedor.iReader.read.settings.ReadConfigApplier;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;

/**
 * A choice in one of the settings screen's option dialogs, by the item's value: 16-19 screen-off
 * minutes, 20-23 rest-reminder minutes, 24 auto-scroll effect, 25 page-turn effect, each taken
 * from the item's position. The rows then show the new values.
 */
final class ActivitySettingDefaultMenuListener implements AliquotItemListener {
	static final int AUTO_SCROLL = 24;
	static final int PAGE_TURN = 25;

	private final ActivitySettingDefault activity;
	private final MenuDialog dialog;

	ActivitySettingDefaultMenuListener(ActivitySettingDefault activity, MenuDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(View v) {
		dialog.dismiss();
		BoxItem item = (BoxItem) v.getTag();
		if (item.value >= 16 && item.value <= 19) {
			ReadConfigApplier.setCustomLightUpTime(item.position);
		} else if (item.value >= 20 && item.value <= 23) {
			ReadConfigApplier.setRestMindTime(item.position);
		} else if (item.value == AUTO_SCROLL) {
			SettingsHub.getInstance().getStore().setAutoScrollMode(item.position);
		} else if (item.value == PAGE_TURN) {
			SettingsHub.getInstance().getStore().setBookEffectMode(item.position);
		}
		activity.refreshEffectSettings();
	}
}
