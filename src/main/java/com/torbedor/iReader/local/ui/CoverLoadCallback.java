/*
 * Receives a cover loaded in the background and puts it into a LocalIconImageView in place of its
 * placeholder.
 */
package com.torbedor.iReader.local.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.torbedor.iReader.image.cache.CoverUtils;
import com.torbedor.iReader.image.cache2.ImageCallback;

/**
 * 封面加载监听
 */
final class CoverLoadCallback implements ImageCallback {

    final LocalIconImageView view;

    CoverLoadCallback(LocalIconImageView localIconImageView) {
	view = localIconImageView;
    }

    @Override
    public final void onImageLoaded(Bitmap coverBitmap, String imgPath, String originalUrl) {
	// An invalid bitmap is ignored, so the placeholder set by loadCover stays. A valid one also
	// updates hasAlpha and triggers a redraw.
	if (!CoverUtils.isInvalid(coverBitmap)) {
	    view.hasAlpha = coverBitmap.hasAlpha();
	    view.coverDrawable = new BitmapDrawable(coverBitmap);
	    view.invalidate();
	}
    }

}
