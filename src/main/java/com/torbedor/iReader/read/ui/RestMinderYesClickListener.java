package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.read.settings.SettingsHub;

/**
 * The reminder's button: with "don't remind me" checked the reminder time is set to 0, which the
 * readers take as off; the screen then closes.
 */
final class RestMinderYesClickListener implements View.OnClickListener {
	private final Activity_RestMinder activity;

	RestMinderYesClickListener(Activity_RestMinder activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.dismissed = true;
		if (activity.noCheckBox.isChecked()) {
			SettingsHub.getInstance().getStore().setRestMindTime(0);
		}
		activity.finish();
	}
}
