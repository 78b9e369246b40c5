/*
 * Sends a long click to the owner's onItemLongPress with the tagged BoxItem; returning true
 * consumes the event, so no ordinary click follows.
 */
package com.torbedor.iReader.View.box;

import android.view.View;

final class LineSeekBarLongClickListener implements View.OnLongClickListener {
	final Line_SeekBar owner;

	LineSeekBarLongClickListener(final Line_SeekBar owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onLongClick(View v) {
		owner.onItemLongPress(v, (BoxItem) v.getTag());
		return true;
	}	
}
