/*
 * Sets an asynchronously loaded image as the background of the TextView given at construction, and
 * skips images that CoverUtils marks invalid. ShareActivity.setCoverBackground creates one when
 * the cover is not cached.
 */
package com.torbedor.iReader.thirdplatform.share.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.torbedor.iReader.image.cache.CoverUtils;
import com.torbedor.iReader.image.cache2.ImageCallback;

final class BackgroundLoadCallback implements ImageCallback {
	final ShareActivity activity;
	
	@Override
	public final void onImageLoaded(Bitmap bitmap, String s, String obj) {
		if (!CoverUtils.isInvalid(bitmap)) {
			view.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
	}
	private final TextView view;

	BackgroundLoadCallback(ShareActivity a1, TextView textview) {
		super();
		activity = a1;
		view = textview;
	}
}
