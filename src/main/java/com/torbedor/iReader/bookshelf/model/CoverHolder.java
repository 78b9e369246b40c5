/*
 * Holds one shelf cover view together with the text and image source drawn on it. showCover
 * installs a BookCoverDrawable built from the title, logo and layoutInfo, then loadCover places
 * the cover image over it. That image comes either at once from BitmapCache or later through
 * CoverLoadCallback once the cache's sized task finishes. coverPath is shared with that callback
 * and decides whether a late result still belongs to this holder. cover and layoutInfo must be
 * assigned before showCover or setCornerMode is called.
 */
package com.torbedor.iReader.bookshelf.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.bookshelf.ui.BookCoverDrawable;
import com.torbedor.iReader.image.cache.BitmapCache;
import com.torbedor.iReader.image.cache.CoverUtils;

public final class CoverHolder {

	public Geometry layoutInfo;
	public String coverPath;
	public ImageView cover;

	public int bitmapWidth;
	public int bitmapHeight;

	public String title;
	public String author;
	public String subtitle;

	public String tag;

	public String extraInfo;

	public byte cornerMode;

	public int styleIndex;

	public String fileName;

	public boolean checked;

	public boolean loading;

	public boolean coverChanged;

	public long lastUpdated;

	public String imageUrl;

	public int bookId;

	public int coverStyle;

	public CoverHolder() {
		title = "";
		coverPath = "";
		author = "";
		subtitle = "";
		extraInfo = "";
		tag = "";

		imageUrl = "";

		fileName = "";
	}

	/**
	 * Casts the current drawable, so it works only after showCover has installed a
	 * BookCoverDrawable; the byte cast keeps only the low 8 bits of cornerMode.
	 */
	public final void setCornerMode(int cornerMode) {
		this.cornerMode = (byte) cornerMode;

		BookCoverDrawable drawable = (BookCoverDrawable) cover.getDrawable();

		drawable.setCoverStyle(this.cornerMode);
	}

	public final void showCover(Context context, Bitmap logo, String defaultCoverImage, boolean showShadow) {
		styleIndex = layoutInfo.index;
		coverPath = defaultCoverImage;

		BookCoverDrawable drawable = new BookCoverDrawable(context, title, logo, layoutInfo, showShadow, cornerMode, coverStyle);

		// The logo's size becomes the bitmap size requested from the cache in loadCover.
		bitmapWidth = logo.getWidth();
		bitmapHeight = logo.getHeight();

		cover.setImageDrawable(drawable);

		loadCover(coverPath);
	}

	public final void loadCover(String coverImage) {
		coverPath = coverImage;

		// The old overlay is cleared first, so a holder reused for another book does not keep
		// showing the previous cover; a view holding some other drawable is left untouched.
		if (cover.getDrawable() instanceof BookCoverDrawable) {
			BookCoverDrawable drawable = (BookCoverDrawable) cover.getDrawable();

			drawable.setOverlay(null);
		} else
			return;

		// An empty path ends here with only the default drawable showing.
		if (!TextUtils.isEmpty(coverPath)) {
			if (!CoverUtils.isInvalid(BitmapCache.getInstance().getCachedBitmap(coverPath))) {
				BookCoverDrawable drawable = (BookCoverDrawable) cover.getDrawable();

				Bitmap resultBitmap = BitmapCache.getInstance().getCachedBitmap(coverPath);

				drawable.setOverlay(resultBitmap);
			} else {
				String imageUrl = "";

				// With bookId 0 the task is submitted with an empty URL; otherwise the URL ends in
				// the id, so 123 gives a name ending "/123.jpg".
				if (bookId != 0) {
					imageUrl = UrlBuilder.build("http://img.reader.example/i/b/jpg/200266/" + bookId + ".jpg");
				}

				BitmapCache.getInstance().submitSizedTask(coverPath, imageUrl, bitmapWidth, bitmapHeight, new CoverLoadCallback(this));
			}
		}
	}
}
