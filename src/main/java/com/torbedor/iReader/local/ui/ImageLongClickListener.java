/*
 * Handles a long press in the image list. It selects the pressed entry and opens the activity's
 * context menu, but only for folders.
 */
package com.torbedor.iReader.local.ui;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.bookshelf.model.BookshelfFile;
import com.torbedor.iReader.local.filebrowser.FileBrowserAdapter;

/**
 * 图片列表长按监听, 长按文件夹时弹出菜单
 */
final class ImageLongClickListener implements AdapterView.OnItemLongClickListener {

    final ActivityLocalImage imageActivity;

    ImageLongClickListener(ActivityLocalImage activityLocalImage) {
	imageActivity = activityLocalImage;
    }

    @Override
    public final boolean onItemLongClick(AdapterView adapterView, View view, int position, long id) {
	FileBrowserAdapter fileAdapter = (FileBrowserAdapter) imageActivity.listView.getAdapter();
	// selectedItem must be set before openContextMenu, since onCreateContextMenu and
	// ImageSettingCallback read it. Returning false for files leaves the long press unconsumed.
	imageActivity.selectedItem = (BookshelfFile) fileAdapter.getItem(position);
	if (imageActivity.selectedItem.isFolder()) {
	    imageActivity.openContextMenu(imageActivity.listView);
	    return true;
	} else {
	    return false;
	}
    }
}
