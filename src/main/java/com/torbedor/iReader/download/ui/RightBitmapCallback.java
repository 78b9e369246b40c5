/*
 * Carries a finished cover load back to a right-list group row. If the bitmap is usable and the
 * app handler exists, it posts a RightBitmapRunnable that carries the callback's imagePath
 * argument.
 */
package com.torbedor.iReader.download.ui;

import android.graphics.Bitmap;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.image.cache.CoverUtils;
import com.torbedor.iReader.image.cache2.ImageCallback;

final class RightBitmapCallback
    implements ImageCallback
{

    RightBitmapCallback(RightDownloadAdapter adapter, RightGroupHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onImageLoaded(Bitmap bitmap, String key, String imagePath)
    {
        // Otherwise the result is dropped, and the row keeps the default icon that getGroupView
        // set before the load.
        if(!CoverUtils.isInvalid(bitmap))
            if(APP.getHandler() != null)
                APP.getHandler().post(new RightBitmapRunnable(this, holder, imagePath, bitmap));
    }

    final RightDownloadAdapter adapter;
    private final RightGroupHolder holder;
}
