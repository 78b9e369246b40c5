package com.torbedor.iReader.local.ui;

import android.content.DialogInterface;

/**
 * Drops the A-Z grid's content when the grid closes; showPopupMenu builds it again.
 */
final class PopupMenuDismissListener implements DialogInterface.OnDismissListener {

    final ActivityLocalBase activity;

    PopupMenuDismissListener(ActivityLocalBase activity) {
	this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
	activity.popupContent = null;
    }
}
