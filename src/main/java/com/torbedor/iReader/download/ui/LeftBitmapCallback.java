/*
 * Carries a finished cover load back to a left-list group row. A usable bitmap is wrapped in a
 * LeftBitmapRunnable and posted to the app handler, which applies it to the row.
 */
package com.torbedor.iReader.download.ui;

import android.graphics.Bitmap;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.image.cache.CoverUtils;
import com.torbedor.iReader.image.cache2.ImageCallback;

final class LeftBitmapCallback
    implements ImageCallback
{

    LeftBitmapCallback(LeftDownloadAdapter adapter, LeftGroupHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onImageLoaded(Bitmap bitmap, String key, String imagePath)
    {
        // An invalid bitmap is dropped, and so is any result when there is no handler. The row
        // then keeps the default icon that getGroupView set before the load.
        if(!CoverUtils.isInvalid(bitmap))
            if(APP.getHandler() != null)
                APP.getHandler().post(new LeftBitmapRunnable(this, holder, key, bitmap));
    }

    final LeftDownloadAdapter adapter;
    private final LeftGroupHolder holder;
}
