/*
 * Any row click closes the file-type popup. If a select listener is set and the row has an item,
 * that item's suffixes are then passed on to start a scan.
 */
package com.torbedor.iReader.ui.extension.filechooser;

import android.view.View;
import android.widget.AdapterView;

final class CheckListItemClickListener implements AdapterView.OnItemClickListener {
	
	final FileCheckPopup owner;
	
	CheckListItemClickListener(FileCheckPopup owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CheckItem item = (CheckItem) owner.adapter.getItem(position);
		owner.dismiss();
		if (owner.selectListener != null && item != null) {
			owner.selectListener.scanWithSuffixes(item.values);
		}
	}
	
}
