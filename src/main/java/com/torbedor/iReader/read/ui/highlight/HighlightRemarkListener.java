/*
 * Saves the text typed in a remark dialog onto one book highlight when the confirm view is
 * clicked. The dialog closes first, then the highlighter, the highlight's own remark and the
 * database row get the new text. Finally the panel list redraws and message 300 goes to the app
 * handler.
 */
package com.torbedor.iReader.read.ui.highlight;

import android.view.View;

import com.torbedor.iReader.JNI.highlight.BookHighLight;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.database.BookDatabase;
import com.torbedor.iReader.ui.extension.dialog.RemarkDialog;

final class HighlightRemarkListener implements View.OnClickListener {
	private final BookHighLight highlight;
	private final RemarkDialog dialog;
	final HighlightPanel panel;

	HighlightRemarkListener(HighlightPanel panel, RemarkDialog dialog, BookHighLight highlight) {
		this.panel = panel;
		this.dialog = dialog;
		this.highlight = highlight;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.hideKeyboard();
		this.dialog.dismiss();
		this.panel.highlighter.updateRemark(this.highlight, this.dialog.getNoteText());
		this.highlight.remark = this.dialog.getNoteText();
		BookDatabase.getInstance().updateHighlight(this.highlight);
		panel.adapter.notifyDataSetChanged();
		APP.getHandler().sendEmptyMessage(300);
	}
}
