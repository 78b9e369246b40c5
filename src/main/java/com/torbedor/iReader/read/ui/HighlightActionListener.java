package com.torbedor.iReader.read.ui;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.read.book.HighlightRecord;
import com.torbedor.iReader.read.book.HtmlBook;
import com.torbedor.iReader.ui.panel.MenuManager;

/**
 * A bookmark chosen in the HTML reader's bookmark panel: its page is loaded and the panel closes.
 */
final class HighlightActionListener implements AdapterView.OnItemClickListener {
	private final Activity_BookBrowser_HTML html;

	HighlightActionListener(Activity_BookBrowser_HTML html) {
		this.html = html;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HighlightRecord mark = (HighlightRecord) html.book.getNotes().get(position);
		Activity_BookBrowser_HTML.loadLink(html, ((HtmlBook) html.book).resolveFilePath(mark.positionStart));
		MenuManager.dismiss(900000001);
	}
}
