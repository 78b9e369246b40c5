/*
 * Runs on the app handler and sets a loaded bitmap on a group row's cover ImageView. It first
 * compares the view's tag with the path captured when the load finished.
 */
package com.torbedor.iReader.download.ui;

import android.graphics.Bitmap;

import com.torbedor.iReader.util.StringUtil;

final class LeftBitmapRunnable
    implements Runnable
{

    LeftBitmapRunnable(LeftBitmapCallback callback, LeftGroupHolder holder, String imagePath, Bitmap bitmap)
    {
        this.callback = callback;
        this.holder = holder;
        this.imagePath = imagePath;
        this.bitmap = bitmap;
    }

    // the view may have been recycled for another item meanwhile
    public final void run()
    {
        // A null or blank tag never matches, so a view with no tag is never written to.
        String imgPath = (String)holder.cover.getTag();
        if(!StringUtil.isBlank(imgPath) && imgPath.equals(imagePath))
            holder.cover.setImageBitmap(bitmap);
    }

    final LeftBitmapCallback callback;
    private final LeftGroupHolder holder;
    private final String imagePath;
    private final Bitmap bitmap;
}
