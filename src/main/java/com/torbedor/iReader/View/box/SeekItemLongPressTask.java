/*
 * Holds a view and its item so that running this task later makes the same onItemLongPress call
 * that a direct long click makes.
 */
package com.torbedor.iReader.View.box;

import android.view.View;

//该 Runnable 回调 onItemLongPress
final class SeekItemLongPressTask implements Runnable {
	
	private final View view;
	private final BoxItem item;
	
	final Line_Aliquots_Seek owner;
	
	SeekItemLongPressTask(final Line_Aliquots_Seek owner, final View view, final BoxItem item) {
		this.owner=owner;
		this.view = view;
		this.item = item;
	}

	@Override
	public final void run() {
		owner.onItemLongPress(this.view, this.item);
	}
}
