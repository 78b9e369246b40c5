/*
 * Captures a view and its item so that running this task later calls the owner's onItemLongPress
 * with them.
 */
package com.torbedor.iReader.View.box;

import android.view.View;

final class LineSeekBarLongPressTask implements Runnable {
	
	final Line_SeekBar owner;
	
	private final View view;
	private final BoxItem item;
	
	LineSeekBarLongPressTask(final Line_SeekBar owner, final View view, final BoxItem item) {
		this.owner=owner;
		this.view = view;
		this.item = item;
	}

	@Override
	public final void run() {
		owner.onItemLongPress(this.view, this.item);
	}
}
