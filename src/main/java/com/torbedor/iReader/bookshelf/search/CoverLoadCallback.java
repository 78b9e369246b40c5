/*
 * Applies an asynchronously loaded cover to the CoverDrawable of a search row once the load
 * finishes.
 */
package com.torbedor.iReader.bookshelf.search;

import android.graphics.Bitmap;

import com.torbedor.iReader.app.ui.CoverDrawable;
import com.torbedor.iReader.bookshelf.model.CoverHolder;
import com.torbedor.iReader.image.cache.CoverUtils;
import com.torbedor.iReader.image.cache2.ImageCallback;

final class CoverLoadCallback implements ImageCallback {

	final SearchAdapter adapter;
	private final CoverHolder book;
	private final CoverDrawable dialog;

	CoverLoadCallback(SearchAdapter adapter, CoverHolder book, CoverDrawable dialog) {
		this.adapter = adapter;
		this.book = book;
		this.dialog = dialog;
	}

	@Override
	public void onImageLoaded(Bitmap bitmap, String cachedPath, String originalPath) {
		// A result is used only if its path still equals the book's current coverPath and
		// CoverUtils.isInvalid rejects the bitmap as not invalid; anything else is dropped.
		if (originalPath.equals(book.coverPath) && !CoverUtils.isInvalid(bitmap)) {
			dialog.setCover(bitmap);
		}
	}

}
