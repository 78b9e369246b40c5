/*
 * Mutable holder for one image load: url, local path, optional target size and options, the
 * resulting bitmap, and the callback.
 */
package com.torbedor.iReader.image.cache2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class ImageRequest
{
	public String url;
	public String path;
	public int width;
	public int height;
	public Bitmap bitmap;
	public BitmapFactory.Options options;
	public ImageCallback callback;
}
