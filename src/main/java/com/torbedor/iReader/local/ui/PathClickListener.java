/*
 * Each tap on the path bar builds a new LocalPathPopup and listens to it. The path of the chosen
 * PathItem is then scanned with the activity's current suffixes.
 */
package com.torbedor.iReader.local.ui;

import android.view.View;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.ui.extension.filechooser.LocalPathPopup;
import com.torbedor.iReader.ui.extension.filechooser.PathItem;
import com.torbedor.iReader.ui.extension.filechooser.PathSelectListener;
import com.torbedor.iReader.ui.base.BasePopupWindow;

/**
 * A tap on the path bar lists the root folders (storage card, library, the saved folder); the
 * chosen one is opened.
 */
final class PathClickListener implements View.OnClickListener, PathSelectListener {

    final ActivityLocalBase activity;
    /**
     * Holds the most recently shown popup, so that onPathSelected can dismiss it.
     */
    private LocalPathPopup popup;

    PathClickListener(ActivityLocalBase activity) {
	this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
	View content = BasePopupWindow.inflate2(activity, R.layout.file_path_popup);
	// The activity's initialized flag is handed to the popup, which builds its root list from it.
	popup = new LocalPathPopup(content, activity, activity.initialized);
	popup.setPathListener(this);
	popup.loadPaths();
	popup.showAsDropDown(view);
    }

    @Override
    public final void onPathSelected(PathItem item) {
	if (popup != null) {
	    popup.dismiss();
	}
	// Passes false as the third argument, as a tap on a folder row does; the scan starts at the
	// chosen root.
	activity.startScan(item.path, activity.suffixes, false);
    }
}
