package com.torbedor.iReader.View.box;

import com.torbedor.iReader.View.box.listener.AliquotListener;

final class ItemSelectCallback implements AliquotListener {

	final Line_Aliquots_Seek owner;

	ItemSelectCallback(final Line_Aliquots_Seek owner) {
		this.owner=owner;
	}

	@Override
	public final void onItemSelected(BoxItem item) {
		// applyStep runs before onItemChosen for the same item.
		owner.applyStep(item);
		owner.onItemChosen(item);
	}
}
