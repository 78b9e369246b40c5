package com.torbedor.iReader.local.ui;

/**
 * Redraws the file list after a scan found a file (message 799).
 */
final class ListRefreshRunnable implements Runnable {

    final ActivityLocalBase activity;

    ListRefreshRunnable(ActivityLocalBase activity) {
	this.activity = activity;
    }

    @Override
    public final void run() {
	if (activity.adapter != null) {
	    activity.adapter.notifyDataSetChanged();
	}
    }
}
