/*
 * Receives a cover bitmap loaded for a CoverHolder and draws it over the holder's
 * BookCoverDrawable.
 */
package com.torbedor.iReader.bookshelf.model;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.torbedor.iReader.bookshelf.ui.BookCoverDrawable;
import com.torbedor.iReader.image.cache.CoverUtils;
import com.torbedor.iReader.image.cache2.ImageCallback;

final class CoverLoadCallback implements ImageCallback {

	CoverLoadCallback(CoverHolder holder) {
		this.holder = holder;
	}

	/**
	 * Holder whose current coverPath is checked against each result's sourcePath; if the holder
	 * moved to another path since the request, the result is ignored.
	 */
	final CoverHolder holder;

	@Override
	public final void onImageLoaded(Bitmap resultBitmap, String imageUrl, String sourcePath) {
		Drawable result = holder.cover.getDrawable();

		// only apply if the holder still shows this cover
		if (sourcePath.equals(holder.coverPath) && (result instanceof BookCoverDrawable)) {
			BookCoverDrawable coverDrawable = (BookCoverDrawable) result;

			// An invalid bitmap leaves the default cover in place, but the view is still
			// invalidated.
			if (!CoverUtils.isInvalid(resultBitmap)) {
				coverDrawable.setOverlay(resultBitmap);
			}

			holder.cover.invalidate();
		}

	}
}
