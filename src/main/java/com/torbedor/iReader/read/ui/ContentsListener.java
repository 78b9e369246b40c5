/*
 * Handles taps and long presses on the text reader's contents panel, choosing by the row item's
 * type. A highlight row opens its remark editor. Chapter and bookmark rows jump the reader. A long
 * press on a mark deletes it and reloads both lists into the panel.
 */
package com.torbedor.iReader.read.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.torbedor.iReader.JNI.highlight.BookHighLight;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.read.book.HighlightRecord;
import com.torbedor.iReader.read.ui.highlight.HighlightPanel;
import com.torbedor.iReader.ui.panel.ChapterListPanel;

/**
 * The rows of the text reader's contents panel: a chapter or bookmark tap opens its place, a
 * note's tap opens its remark dialog; a long press deletes a bookmark or a note.
 */
final class ContentsListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private final Activity_BookBrowser_TXT txt;
	private final ChapterListPanel panel;
	private final HighlightPanel notes = new HighlightPanel();

	ContentsListener(Activity_BookBrowser_TXT txt, ChapterListPanel panel) {
		this.txt = txt;
		this.panel = panel;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof BookHighLight) {
			notes.editRemark(txt, (BookHighLight) item, (BaseAdapter) parent.getAdapter());
			return;
		}
		// Any row that is neither a highlight nor a chapter is taken as a HighlightRecord, and its
		// start position is used the way a chapter's path is.
		String place = item instanceof ChapterItem ? ((ChapterItem) item).getPath()
				: ((HighlightRecord) item).positionStart;
		// The contents panel (id 900000001) closes only when the jump succeeded, so a failed jump
		// leaves the list open.
		if (txt.gotoPosition(place))
			txt.menuManager.tryDismiss(900000001);
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof HighlightRecord)
			txt.deleteBookmark(((HighlightRecord) item).id);
		else if (item instanceof BookHighLight)
			txt.deleteHighlight((BookHighLight) item);
		else
			return false;
		// After a deletion the panel's lists are replaced with fresh ones from the reader, so the
		// removed row is gone on refresh.
		panel.setMarks(txt.getBookmarks(), txt.getHighlights());
		panel.refresh();
		return true;
	}
}
