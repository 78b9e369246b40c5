/*
 * Internal hook through which ImageLoader reports a path and its bitmap or null.
 */
package com.torbedor.iReader.image.cache2;

import android.graphics.Bitmap;

abstract interface LoadCallback
{
   public abstract void onLoaded(String path, Bitmap bmp);
}
