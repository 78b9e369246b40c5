/*
 * Receives the head picture decoded by the image cache and, if CoverUtils.isInvalid does not
 * reject it, stores it on the ImageHeadView and asks that view to redraw.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.graphics.Bitmap;

import com.torbedor.iReader.image.cache.CoverUtils;
import com.torbedor.iReader.image.cache2.ImageCallback;

final class HeadPicCallback implements ImageCallback {

    final ImageHeadView headView;

    HeadPicCallback(ImageHeadView view) {
        this.headView = view;
    }

    @Override
    public final void onImageLoaded(Bitmap bmp, String path, String url) {

        // A rejected bitmap is dropped, so the view keeps drawing whatever bitmap it already had.
        if (!CoverUtils.isInvalid(bmp)) {
            headView.bitmap = bmp;
            headView.invalidate();
        }
    }
}
