package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.read.settings.ReadConfigApplier;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.ui.panel.BrightAdjustMenu;
import com.torbedor.iReader.ui.panel.BrightListener;

/**
 * The brightness panel of the HTML reader: the chosen brightness (percent) or "follow the
 * system" is saved and applied to the window; night mode is saved.
 */
final class BrightnessChangeListener implements BrightListener {
	private final Activity_BookBrowser_HTML html;
	private final BrightAdjustMenu panel;

	BrightnessChangeListener(Activity_BookBrowser_HTML html, BrightAdjustMenu panel) {
		this.html = html;
		this.panel = panel;
	}

	@Override
	public final void onNightModeChanged(boolean night) {
		SettingsHub.getInstance().getGeneral().setNightMode(night);
		new ReadConfigApplier().applyDayNight(night, false);
	}

	@Override
	public final void onBrightChanged(int bright) {
		SettingsHub.getInstance().getStore().setBrightness(bright / 100.0F);
		html.applyBrightness();
	}

	@Override
	public final void onLightToggle(boolean checked) {
		SettingsHub.getInstance().getStore().setAutoBrightness(checked);
		if (checked)
			Activity_BookBrowser_HTML.applySystemBrightness(html);
		else
			html.applyBrightness();
	}
}
