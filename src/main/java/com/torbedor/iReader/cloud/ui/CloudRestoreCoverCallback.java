package com.torbedor.iReader.cloud.ui;

import android.graphics.Bitmap;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.image.cache.CoverUtils;
import com.torbedor.iReader.image.cache2.ImageCallback;

/**
 * Puts a downloaded cover into its row, if the row still shows the book the cover was asked for
 * (the cover view's tag is the cover URL).
 */
final class CloudRestoreCoverCallback implements ImageCallback {
	final CloudRestoreAdapter adapter;
	private final CloudRestoreViewHolder holder;

	CloudRestoreCoverCallback(CloudRestoreAdapter adapter, CloudRestoreViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public final void onImageLoaded(final Bitmap bitmap, final String url, String path) {
		if (!CoverUtils.isInvalid(bitmap) && APP.getHandler() != null) {
			APP.getHandler().post(new Runnable() {
				@Override
				public void run() {
					if (url != null && url.equals(holder.coverView.getTag())) {
						holder.coverView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
}
