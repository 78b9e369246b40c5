package com.torbedor.iReader.ui.panel;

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
}
