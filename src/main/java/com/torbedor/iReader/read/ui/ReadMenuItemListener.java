/*
 * Acts on clicks in the HTML reader's menu head by action id. Ids that no case handles, such as 2,
 * do nothing.
 */
package com.torbedor.iReader.read.ui;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.settings.SettingsHub;
import com.torbedor.iReader.ui.panel.MenuManager;
import com.torbedor.iReader.ui.panel.ReadMenu;
import com.torbedor.iReader.util.CommonUtil;

/**
 * The HTML reader's menu head: 1 back closes the book, 3 bookmarks the page shown, 4 more lists
 * the bookmarks, 5 turns eye protection over.
 */
final class ReadMenuItemListener implements com.torbedor.iReader.ui.panel.ReadMenuListener {
	private final Activity_BookBrowser_HTML html;
	private final ReadMenu menu;

	ReadMenuItemListener(Activity_BookBrowser_HTML html, ReadMenu menu) {
		this.html = html;
		this.menu = menu;
	}

	@Override
	public final void onReadMenuClick(int menuId, int actionId, int x, int y) {
		switch (actionId) {
		case 1:
			MenuManager.dismiss(900000000);
			html.finish();
			break;
		case 3:
			// Bookmarking leaves the menu open and reports success or failure in a toast.
			APP.showToast(Activity_BookBrowser_HTML.addBookmark(html) ? R.string.bookmark_added
					: R.string.bookmark_add_fail);
			break;
		case 4:
			MenuManager.dismiss(900000000);
			Activity_BookBrowser_HTML.showHighlightPanel(html);
			break;
		case 5:
			// The stored eye-protection flag is read and inverted. The menu then redraws its
			// eye-mode item to match.
			CommonUtil.setEyeProtectMode(!SettingsHub.getInstance().getStore().protectEyesMode);
			menu.refreshEyeMode();
			break;
		default:
			break;
		}
	}
}
