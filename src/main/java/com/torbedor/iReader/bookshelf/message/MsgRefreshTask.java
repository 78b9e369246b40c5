/*
 * A periodic tick that shows the next message and posts itself again after 5000 ms while
 * refreshing is set and the bookshelf activity is current.
 */
package com.torbedor.iReader.bookshelf.message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;

final class MsgRefreshTask implements Runnable {

	final MsgHeadView owner;

	MsgRefreshTask(MsgHeadView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		MsgHeadView.getInstance().selectNext();
		if (owner.refreshing && (APP.getCurrentActivity() instanceof ActivityBookShelf)) {
			APP.getHandler().postDelayed(this, 5000L);
		}
	}

}
