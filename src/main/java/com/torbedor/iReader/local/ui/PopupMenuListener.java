package com.torbedor.iReader.local.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap in the A-Z grid jumps the list to that letter's label row and closes the grid.
 */
final class PopupMenuListener implements AdapterView.OnItemClickListener {

    final ActivityLocalBase activity;

    PopupMenuListener(ActivityLocalBase activity) {
	this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	String label = (String) activity.popupContent.getItem(position);
	int labelPosition = activity.popupContent.findLabelPosition(label);
	if (labelPosition >= 0) {
	    activity.listView.setSelection(labelPosition);
	    activity.popupMenu.dismiss();
	}
    }
}
