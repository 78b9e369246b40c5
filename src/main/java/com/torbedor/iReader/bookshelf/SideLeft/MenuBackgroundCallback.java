/*
 * Fills the side menu's head area with a background image once the image cache delivers it. A
 * bitmap that CoverUtils.isInvalid rejects leaves the existing background in place.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.torbedor.iReader.image.cache.CoverUtils;
import com.torbedor.iReader.image.cache2.ImageCallback;

final class MenuBackgroundCallback implements ImageCallback {

    final SlideMenu_EX menu;

    MenuBackgroundCallback(SlideMenu_EX menu) {
        this.menu = menu;
    }

    @Override
    public final void onImageLoaded(Bitmap bmp, String path, String key) {
        if (!CoverUtils.isInvalid(bmp)) {
            menu.headLayout.setBackgroundDrawable(new BitmapDrawable(bmp));
            menu.headLayout.invalidate();
        }
    }
}
