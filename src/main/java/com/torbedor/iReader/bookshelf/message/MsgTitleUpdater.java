/*
 * Runs on the app handler to copy the title of the item named by currentId into the title view; an
 * unknown id leaves the title unchanged.
 */
package com.torbedor.iReader.bookshelf.message;

final class MsgTitleUpdater implements Runnable {

	final MsgHeadView owner;

	MsgTitleUpdater(MsgHeadView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if( owner.items == null )return;
		MsgItem item = owner.findItem(owner.currentId);
		
		if (item != null) {
			owner.titleView.setText(item.getTitle());
			owner.titleView.invalidate();
		}
	}

}
