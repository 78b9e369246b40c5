/*
 * Creating an instance starts a user check through CloudBookManager, passing a
 * CloudHandlerCallback that carries the force flag and book.
 */
package com.torbedor.iReader.cloud;

import com.torbedor.iReader.read.book.BookRecord;

public final class CloudBookSync {
	private boolean forceSync;

	private BookRecord book;

	public CloudBookSync(boolean forceSync, BookRecord book) {
		this.book = book;
		this.forceSync = forceSync;
		CloudBookManager.getInstance().checkUserUpdate(new CloudHandlerCallback(this.forceSync,
				this.book));
	}



}
