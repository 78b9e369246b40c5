package com.torbedor.iReader.setting.ui;

import android.view.View;

import com.torbedor.iReader.View.box.BoxItem;
import com.torbedor.iReader.View.box.listener.AliquotItemListener;
import com.torbedor.iReader.read.settings.ReadConfigApplier;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;

/**
 * A choice in the screen-off or rest-reminder dialog: values 16-19 set the screen-off minutes and
 * 20-23 the reminder minutes, each from the item's position; the rows then show the new values.
 */
final class ActivitySettingCHMMenuListener implements AliquotItemListener {
	private final ActivitySettingCHM activity;
	private final MenuDialog dialog;

	ActivitySettingCHMMenuListener(ActivitySettingCHM activity, MenuDialog dialog) {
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
		}
		activity.refreshSettings();
	}
}
