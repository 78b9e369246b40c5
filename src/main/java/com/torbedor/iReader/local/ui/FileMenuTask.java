package com.torbedor.iReader.local.ui;

/**
 * Opens the context menu of the selected item once the long press has returned.
 */
final class FileMenuTask implements Runnable {

    final ActivityLocalBook activity;

    FileMenuTask(ActivityLocalBook activity) {
	this.activity = activity;
    }

    @Override
    public final void run() {
	activity.openContextMenu(activity.listView);
    }
}
