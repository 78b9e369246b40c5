package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.read.settings.ReadConfigApplier;
import com.torbedor.iReader.read.settings.ThemeItem;
import com.torbedor.iReader.ui.extension.view.listener.StyleChangeListener;

/**
 * A theme (1) or style (2) chosen in the HTML reader's option panel is saved as the reading look.
 */
final class ReadOptionChangeListener implements StyleChangeListener {
	private final Activity_BookBrowser_HTML html;

	ReadOptionChangeListener(Activity_BookBrowser_HTML html) {
		this.html = html;
	}

	@Override
	public final void onStyleChange(ThemeItem item, int kind) {
		ReadConfigApplier applier = new ReadConfigApplier();
		if (kind == 1)
			applier.setThemeBackground(item.themePath);
		else if (kind == 2)
			applier.applySpacing(item.themePath);
	}
}
