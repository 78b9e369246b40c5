package com.torbedor.iReader.cloud.ui;

import android.view.View;

import com.torbedor.iReader.read.book.BookRecord;

/**
 * A tap on a cloud book row toggles its selection (the record's hidden field) and its check box,
 * and tells the screen the new count.
 */
final class CloudRestoreItemClickListener implements View.OnClickListener {
	final CloudRestoreAdapter adapter;
	private final BookRecord book;
	private final CloudRestoreViewHolder holder;

	CloudRestoreItemClickListener(CloudRestoreAdapter adapter, BookRecord book, CloudRestoreViewHolder holder) {
		this.adapter = adapter;
		this.book = book;
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
		book.hidden = !book.hidden;
		if (book.hidden) {
			adapter.selectedCount++;
		} else {
			adapter.selectedCount--;
		}
		holder.checkBox.setChecked(book.hidden);
		adapter.sendUpdateMessage();
	}
}
