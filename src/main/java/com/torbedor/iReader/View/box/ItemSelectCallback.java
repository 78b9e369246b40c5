/*
 * Adapts aliquot events for a seek line: a selected item is first applied as a step and then
 * reported through onItemChosen.
 */
package com.torbedor.iReader.View.box;

import android.view.View;

import com.torbedor.iReader.View.box.listener.AliquotListener;

final class ItemSelectCallback implements AliquotListener {

	final Line_Aliquots_Seek owner;

	ItemSelectCallback(final Line_Aliquots_Seek owner) {
		this.owner=owner;
	}

	@Override
	public final void onItemSelected(BoxItem item) {
		owner.applyStep(item);
		owner.onItemChosen(item);
	}

	/**
	 * onItemChosen sets which items are enabled.
	 */
	@Override
	public final boolean onItemClick(View v, BoxItem item) {
		// A click reuses the selection path, so applyStep always runs before onItemChosen.
		onItemSelected(item);
		return false;
	}
}
