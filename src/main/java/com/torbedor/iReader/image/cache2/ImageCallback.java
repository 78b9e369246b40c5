/*
 * Lets a caller receive a loaded bitmap, which may be null, together with its url and path.
 */
package com.torbedor.iReader.image.cache2;

import android.graphics.Bitmap;

public abstract interface ImageCallback
{
   public abstract void onImageLoaded(Bitmap bitmap, String url, String path);
}
