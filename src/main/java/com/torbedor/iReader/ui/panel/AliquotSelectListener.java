package com.torbedor.iReader.ui.panel;

import android.view.View;

import com.torbedor.iReader.View.box.BoxItem;
import com.torbedor.iReader.View.box.listener.AliquotListener;

final class AliquotSelectListener implements AliquotListener {
	final ChapterListPanel host;

	AliquotSelectListener(ChapterListPanel paramChapterListPanel) {
		this.host = paramChapterListPanel;
	}

	@Override
	public final void onItemSelected(BoxItem paramBoxItem) {
		// Tab values 1 to 3 map to pages 0 to 2. Any other value leaves the page unchanged.
		switch (paramBoxItem.value) {
		case 1:
			this.host.pager.setCurrentItem(0);
			break;
		case 2:
			this.host.pager.setCurrentItem(1);
			break;
		case 3:
			this.host.pager.setCurrentItem(2);
		}
	}

	/**
	 * The tabs stay enabled: the cursor bar marks the shown page, which a swipe also changes.
	 */
	@Override
	public final boolean onItemClick(View v, BoxItem paramBoxItem) {
		onItemSelected(paramBoxItem);
		return false;
	}
}
