/*
 * Routes clicks from an ActivityLocalBase title bar. The right button starts a storage scan; the
 * left button or the back text goes up one folder.
 */
package com.torbedor.iReader.local.ui;

import android.view.View;

import com.torbedor.iReader.local.filebrowser.ExtensionFilter;
import com.torbedor.iReader.util.StorageUtil;

/**
 * {@link ActivityLocalBase} 点击事件监听事件
 */
final class LocalBaseClickListener implements View.OnClickListener {

    final ActivityLocalBase activity;

    LocalBaseClickListener(ActivityLocalBase activity) {
	this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
	if (view == activity.rightButton) { // 扫描SD卡的按钮, 点击开始扫描SD卡的所有文件夹
	    // ActivityLocalImage sets initialized to true, so that screen scans for image extensions;
	    // when false, the scan looks for book extensions. Either scan starts at the storage root.
	    String[] extensions = activity.initialized ? ExtensionFilter.IMAGE_EXTENSIONS : ExtensionFilter.BOOK_EXTENSIONS;
	    activity.startScan(StorageUtil.getStoragePath(), extensions, true);
	} else if (view == activity.leftButton || view == activity.backText) { // 返回上一级目录
	    activity.onBackPressedNav();
	}
    }
}
