package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.view.View;

import com.torbedor.iReader.View.box.listener.AliquotItemListener;
import com.torbedor.iReader.local.ui.ActivityLocalImage;

/**
 * The colours panel's background image line: opens the image list to pick the reading background.
 */
final class BgImageSlideListener implements AliquotItemListener {
	private final Activity_BookBrowser_TXT reader;

	BgImageSlideListener(Activity_BookBrowser_TXT reader) {
		this.reader = reader;
	}

	@Override
	public final void onItemClick(View view) {
		reader.startActivity(new Intent(reader, ActivityLocalImage.class));
	}
}
