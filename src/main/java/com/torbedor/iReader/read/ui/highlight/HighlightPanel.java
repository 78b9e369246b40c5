package com.torbedor.iReader.read.ui.highlight;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.torbedor.iReader.JNI.highlight.BookHighLight;
import com.torbedor.iReader.JNI.highlight.HighLighter;
import com.torbedor.iReader.ui.extension.dialog.RemarkDialog;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.read.book.BaseBook;
import com.torbedor.iReader.read.book.HighlightRecord;
import com.torbedor.iReader.ui.panel.BottomPopup;
import com.torbedor.iReader.ui.panel.MenuManager;
import com.torbedor.iReader.ui.panel.WindowCloseListener;

import java.util.ArrayList;

/**
 * The bottom panel listing a book's bookmarks: a tap hands the bookmark to the action listener, a
 * long press deletes it. The dismiss listener hears when the panel has closed.
 */
public final class HighlightPanel implements AdapterView.OnItemLongClickListener {
	public HighLighter highlighter;
	public BaseAdapter adapter;
	private AdapterView.OnItemClickListener actionListener;
	private WindowCloseListener dismissListener;
	private MenuManager menuManager;
	private ArrayList marks;
	private BottomPopup popup;

	public HighlightPanel() {
	}

	public final void setActionListener(AdapterView.OnItemClickListener listener) {
		actionListener = listener;
	}

	public final void setDismissListener(WindowCloseListener listener) {
		dismissListener = listener;
	}

	/** Loads the book's bookmarks; the chapter shown is where the list starts. */
	public final void bind(MenuManager manager, BaseBook book, ChapterItem chapter) {
		menuManager = manager;
		marks = book.getNotes();
		if (marks == null)
			marks = new ArrayList();
		ArrayList titles = new ArrayList();
		for (int i = 0; i < marks.size(); i++) {
			HighlightRecord mark = (HighlightRecord) marks.get(i);
			titles.add(mark.remarkText == null || mark.remarkText.length() == 0 ? mark.positionStart : mark.remarkText);
		}
		Activity activity = APP.getCurrentActivity();
		adapter = new MarkAdapter(activity, titles, marks);
		highlighter = new HighLighter(0, 0);
	}

	public final void show() {
		Activity activity = APP.getCurrentActivity();
		popup = new BottomPopup(activity);
		ListView list = new ListView(activity);
		list.setAdapter(adapter);
		list.setOnItemClickListener(actionListener);
		list.setOnItemLongClickListener(this);
		popup.setCloseListener(dismissListener);
		menuManager.show(900000001, popup);
		popup.setContent(list);
	}

	/**
	 * Opens the remark dialog of a note; saving it goes through HighlightRemarkListener, which
	 * stores the remark and refreshes the list the note is shown in.
	 */
	public final void editRemark(Context context, BookHighLight note, BaseAdapter list) {
		adapter = list;
		if (highlighter == null)
			highlighter = new HighLighter(0, 0);
		RemarkDialog dialog = new RemarkDialog(context, note.remark);
		dialog.show();
		dialog.setSaveClickListener(new HighlightRemarkListener(this, dialog, note));
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		HighlightRecord mark = (HighlightRecord) marks.get(position);
		if (BookDatabase.getInstance().deleteMark(mark.id)) {
			marks.remove(position);
			((MarkAdapter) adapter).remove(((MarkAdapter) adapter).getItem(position));
		}
		return true;
	}

	/** Shows the titles; getItemAtPosition gives the bookmark itself. */
	static final class MarkAdapter extends ArrayAdapter {
		private final ArrayList marks;

		MarkAdapter(Activity activity, ArrayList titles, ArrayList marks) {
			super(activity, android.R.layout.simple_list_item_1, titles);
			this.marks = marks;
		}

		final Object getMark(int position) {
			return marks.get(position);
		}
	}
}
