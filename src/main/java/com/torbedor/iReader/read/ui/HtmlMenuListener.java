/*
 * Acts on the HTML reader's menu grid by action id, and handles the contents panel that action 1
 * builds. The same object is attached to that panel as its click and long-click listener.
 * onItemLongClick therefore refreshes the panel that onMenuAction created. The menu (id 900000000)
 * is dismissed before any action runs. The contents panel is shown under id 900000001.
 */
package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.read.Core.ReadConfig;
import com.torbedor.iReader.read.book.HighlightRecord;
import com.torbedor.iReader.read.book.HtmlBook;
import com.torbedor.iReader.read.settings.ReadConfigApplier;
import com.torbedor.iReader.setting.ui.ActivitySettingCHM;
import com.torbedor.iReader.ui.panel.ChapterListPanel;
import com.torbedor.iReader.ui.panel.MenuActionListener;
import com.torbedor.iReader.ui.extension.filechooser.model.MenuActionInfo;
import com.torbedor.iReader.ui.panel.MenuManager;

/**
 * The HTML reader's menu grid (the ids of UiConfig.getHtmlMenuItems) and the rows of its contents
 * panel: a chapter or bookmark tap loads its page, a bookmark's long press deletes it.
 */
final class HtmlMenuListener implements MenuActionListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	private final Activity_BookBrowser_HTML html;
	/**
	 * Assigned only in action 1, which also attaches this listener to the panel. onItemLongClick
	 * refreshes it.
	 */
	private ChapterListPanel contents;

	HtmlMenuListener(Activity_BookBrowser_HTML html) {
		this.html = html;
	}

	@Override
	public final void onMenuAction(MenuActionInfo info) {
		MenuManager.dismiss(900000000);
		switch (info.actionId) {
		case 1:
			contents = new ChapterListPanel(html);
			contents.setBookName(html.book.getBookRecord().name);
			contents.setChapters(html.book.loadChapters(false));
			// No highlight list is passed for an HTML book, unlike the text reader, which passes
			// both lists.
			contents.setMarks(html.book.getNotes(), null);
			contents.setAliquots(null, 0);
			// The panel takes the current reading background and text colours.
			ReadConfig look = new ReadConfigApplier().getReadConfig();
			contents.setBackground(look.getBackgroundColor(), look.getTextColor(), null);
			contents.setItemListener(this, this);
			html.menuManager.show(900000001, contents);
			break;
		case 2:
			// the panel keeps the status bar the menu forced until it closes
			Activity_BookBrowser_HTML.setFullScreenFlag(html);
			Activity_BookBrowser_HTML.showBrightnessPanel(html);
			break;
		case 3:
			Activity_BookBrowser_HTML.setFullScreenFlag(html);
			Activity_BookBrowser_HTML.showReadOptionPanel(html);
			break;
		case 4:
			Activity_BookBrowser_HTML.switchToLandscape(html);
			break;
		case 5:
			Activity_BookBrowser_HTML.loadNextChapter(html);
			break;
		case 6:
			html.startActivity(new Intent(html, ActivitySettingCHM.class));
			break;
		default:
			break;
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		String path = item instanceof ChapterItem ? ((ChapterItem) item).getPath()
				: ((HighlightRecord) item).positionStart;
		// Either row kind's path is resolved to a file path and loaded at the top-left, with both
		// scroll fractions 0.
		html.loadPage(((HtmlBook) html.book).resolveFilePath(path), 0.0F, 0.0F, -1);
		html.menuManager.tryDismiss(900000001);
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Only bookmark rows are deleted. Returning false leaves a chapter's long press
		// unconsumed.
		if (!(item instanceof HighlightRecord))
			return false;
		// The bookmark is removed from the database directly. The list is then read again from the
		// book so the panel shows the change.
		BookDatabase.getInstance().deleteMark(((HighlightRecord) item).id);
		contents.setMarks(html.book.getNotes(), null);
		contents.refresh();
		return true;
	}
}
