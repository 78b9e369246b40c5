/*
 * Finishes a background cover load for a CoverBinder. The cover view's tag holds the icon path
 * that was set when the cell was last bound. The bitmap is applied only when that tag equals the
 * loaded key, so a recycled cell never shows an image from the plugin it held before.
 */
package com.torbedor.iReader.plugin2.ui;

import android.graphics.Bitmap;

import com.torbedor.iReader.app.ui.CoverDrawable;
import com.torbedor.iReader.image.cache2.ImageCallback;

final class CoverLoadTagCallback implements ImageCallback {

    CoverLoadTagCallback(CoverBinder coverDisplayer) {
        this.binder = coverDisplayer;
    }

    @Override
    public final void onImageLoaded(Bitmap bitmap, String imagePath, String key) {
        String tag = (String) binder.cover.getTag();
        if (tag != null && tag.equals(key)) {
            // Updating the existing CoverDrawable keeps its placeholder and progress state and
            // only replaces the image.
            CoverDrawable d = (CoverDrawable) binder.cover
                    .getDrawable();
            d.setCover(bitmap);
            binder.cover.invalidate();
            binder.cover.clearColorFilter();
        }

    }

    final CoverBinder binder;
}
