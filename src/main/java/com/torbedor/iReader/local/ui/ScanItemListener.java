package com.torbedor.iReader.local.ui;

import android.os.Message;

import com.torbedor.iReader.bookshelf.model.BookshelfFile;
import com.torbedor.iReader.local.filebrowser.ItemListener;

/**
 * Hears each file a scan finds: 798 updates the count in the search dialog, 799 adds the file to
 * the list.
 */
final class ScanItemListener implements ItemListener {

    final ActivityLocalBase activity;

    ScanItemListener(ActivityLocalBase activity) {
	this.activity = activity;
    }

    @Override
    public final void onItemSelected(BookshelfFile file, int count) {
	Message progress = activity.handler.obtainMessage();
	progress.what = 798;
	progress.arg1 = count;
	activity.handler.sendMessage(progress);
	Message found = activity.handler.obtainMessage();
	found.what = 799;
	found.obj = file;
	activity.handler.sendMessage(found);
    }
}
