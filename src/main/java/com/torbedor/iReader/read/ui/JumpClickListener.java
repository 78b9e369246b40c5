package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.ui.panel.JumpPopup;

/**
 * The buttons of the text reader's jump panel, told apart by their tags: "Pre" and "Next" open the
 * previous and next chapter, "Reset" the page the panel was opened on; the panel's texts follow.
 */
final class JumpClickListener implements View.OnClickListener {
	private final Activity_BookBrowser_TXT txt;
	private final JumpPopup popup;
	private final int openPage;

	JumpClickListener(Activity_BookBrowser_TXT txt, JumpPopup popup, int openPage) {
		this.txt = txt;
		this.popup = popup;
		this.openPage = openPage;
	}

	@Override
	public final void onClick(View view) {
		if ("Pre".equals(view.getTag()))
			txt.engine.onPrevChap();
		else if ("Next".equals(view.getTag()))
			txt.engine.onNextChap();
		else
			txt.book.onGotoPage(openPage);
		txt.book.onPageChanged(txt.engine.getPageIndexCur());
		txt.refreshPage();
		popup.updateProgress(0);
	}
}
