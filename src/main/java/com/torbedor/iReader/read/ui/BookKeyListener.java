package com.torbedor.iReader.read.ui;

import android.view.KeyEvent;
import android.view.View;

import com.torbedor.iReader.read.settings.SettingsHub;

/**
 * Keys in the HTML reader: with volume-key paging on, volume down and up scroll the page by a
 * screen; the menu key opens the menu.
 */
final class BookKeyListener implements View.OnKeyListener {
	private final Activity_BookBrowser_HTML html;

	BookKeyListener(Activity_BookBrowser_HTML html) {
		this.html = html;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (!SettingsHub.getInstance().getStore().volumeKey)
				return false;
			if (down) {
				if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
					html.bookView.pageDown(false);
				else
					html.bookView.pageUp(false);
			}
			return true;
		case KeyEvent.KEYCODE_MENU:
			if (!down)
				html.showMenu();
			return true;
		default:
			return false;
		}
	}
}
