/*
 * Looks up the clicked PathItem through the popup's adapter and passes it to the popup's path
 * listener, which setPathListener sets.
 */
package com.torbedor.iReader.ui.extension.filechooser;

import android.view.View;
import android.widget.AdapterView;

final class PathItemClickListener implements AdapterView.OnItemClickListener {
	
	final LocalPathPopup owner;
	
	PathItemClickListener(LocalPathPopup owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PathItem item = (PathItem) owner.adapter.getItem(position);
		owner.pathListener.onPathSelected(item);
	}
	
}
