/*
 * Closes the host chapter list panel on any click; the panel attaches it to the book-name text in
 * its header.
 */
package com.torbedor.iReader.ui.panel;

import android.view.View;

final class ChapterListClickListener implements View.OnClickListener {
	final ChapterListPanel host;

	ChapterListClickListener(ChapterListPanel paramChapterListPanel) {
		this.host = paramChapterListPanel;
	}

	@Override
	public final void onClick(View paramView) {
		this.host.close();
	}
}
