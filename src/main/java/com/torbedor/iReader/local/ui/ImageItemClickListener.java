package com.torbedor.iReader.local.ui;

import android.view.View;
import android.widget.AdapterView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.bookshelf.model.BookshelfFile;
import com.torbedor.iReader.local.filebrowser.FileBrowserAdapter;

/**
 * A tap on a folder opens it; a tap on an image chooses it, as its apply button does.
 */
final class ImageItemClickListener implements AdapterView.OnItemClickListener {

    final ActivityLocalImage imageActivity;

    ImageItemClickListener(ActivityLocalImage activityLocalImage) {
	imageActivity = activityLocalImage;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	FileBrowserAdapter fileAdapter = (FileBrowserAdapter) imageActivity.listView.getAdapter();
	BookshelfFile item = (BookshelfFile) fileAdapter.getItem(position);
	if (item != null && item.isFolder()) {
	    imageActivity.scrollPositions.put(imageActivity.openPath, Integer.valueOf(imageActivity.listView.getFirstVisiblePosition()));
	    imageActivity.searching = false;
	    imageActivity.startScan(item.getPath(), imageActivity.suffixes, false);
	} else if (item != null && !item.isInvalid()) {
	    // A tap on an image works its apply button.
	    View applyButton = view.findViewById(R.id.defualt_compoundButton);
	    if (applyButton != null) {
		applyButton.performClick();
	    }
	}
    }
}
