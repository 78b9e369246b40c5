/*
 * Sends a long-clicked view and its tagged BoxItem to the owner's onItemLongPress; returning true
 * consumes the event, so no click follows.
 */
package com.torbedor.iReader.View.box;

import android.view.View;

final class SeekLongClickListener implements View.OnLongClickListener {

	final Line_Aliquots_Seek owner;

	SeekLongClickListener(final Line_Aliquots_Seek owner) {
		this.owner=owner;
	}

	@Override
	public final boolean onLongClick(View v) {
		owner.onItemLongPress(v,(BoxItem) v.getTag());
		return true;
	}
}
