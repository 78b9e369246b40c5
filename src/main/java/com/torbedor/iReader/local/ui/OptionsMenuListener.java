/*
 * Handles the menu grid's actions by closing the grid and passing the action id on to the
 * activity's sortBy.
 */
package com.torbedor.iReader.local.ui;

import com.torbedor.iReader.ui.extension.filechooser.model.MenuActionInfo;
import com.torbedor.iReader.ui.panel.MenuActionListener;
import com.torbedor.iReader.ui.panel.MenuManager;

/**
 * The menu grid's sort items: 1 by name, 2 by date, 3 by size.
 */
final class OptionsMenuListener implements MenuActionListener {

    final ActivityLocalBase activity;

    OptionsMenuListener(ActivityLocalBase activity) {
	this.activity = activity;
    }

    @Override
    public final void onMenuAction(MenuActionInfo info) {
	// The grid is closed before sorting, so it does not stay open over the re-sorted list.
	MenuManager.dismiss(900000000);
	activity.sortBy(info.actionId);
    }
}
