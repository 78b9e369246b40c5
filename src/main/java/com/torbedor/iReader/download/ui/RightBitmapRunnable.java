/*
 * Runs on the app handler and sets a loaded bitmap on a right-list row's cover. It first checks
 * that the cover's tag still equals the path the load reported.
 */
package com.torbedor.iReader.download.ui;

import android.graphics.Bitmap;

import com.torbedor.iReader.util.StringUtil;

final class RightBitmapRunnable
    implements Runnable
{

    RightBitmapRunnable(RightBitmapCallback callback, RightGroupHolder holder, String imagePath, Bitmap bitmap)
    {
        this.callback = callback;
        this.holder = holder;
        this.imagePath = imagePath;
        this.bitmap = bitmap;
    }

    // the view may have been recycled for another item meanwhile
    public final void run()
    {
        // A null or blank tag never matches, so in that case the bitmap is discarded.
        String imgPath = (String)holder.cover.getTag();
        if(!StringUtil.isBlank(imgPath) && imgPath.equals(imagePath))
            holder.cover.setImageBitmap(bitmap);
    }

    final RightBitmapCallback callback;
    private final RightGroupHolder holder;
    private final String imagePath;
    private final Bitmap bitmap;
}
