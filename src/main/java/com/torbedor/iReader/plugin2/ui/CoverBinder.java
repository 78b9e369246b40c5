/*
 * Holds the views and data for one skin or font grid cell and draws its cover as a CoverDrawable.
 * The cover layers a placeholder image, the real image and a download progress value.
 * SkinListAdapter fills the fields and then calls loadCover. Images missing from BitmapCache are
 * loaded in the background, and CoverLoadTagCallback installs them later. updateProgress changes
 * the drawable that loadCover installed.
 */
package com.torbedor.iReader.plugin2.ui;

import android.graphics.Bitmap;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.CoverDrawable;
import com.torbedor.iReader.image.download.DownloadInfo;
import com.torbedor.iReader.image.cache.BitmapCache;
import com.torbedor.iReader.image.cache.CoverUtils;

final class CoverBinder {

    TextView nameView;

    FileDownCover cover;

    /**
     * key is the BitmapCache key and also the value compared against the cover's tag when a
     * background load finishes; imagePath is the source handed to that load.
     */
    String key, filePath, imagePath;

    String name;

    // 插件类型，2 为皮肤
    int kind = 2;

    double progress;


    protected CoverBinder(int type) {
        kind = type;
    }

    /**
     * filePath, key, imagePath and cover must be set before this call, because the method reads
     * all four.
     */
    protected final void loadCover(int downloadstatus) {

        Bitmap next;

        Bitmap emptyImg;
        // A kind of 2 picks the skin placeholder. Any other kind picks the font placeholder.
        if (kind == 2) {
            emptyImg = BitmapCache.getInstance().loadResource(R.drawable.software_skin_default);
        } else {
            emptyImg = BitmapCache.getInstance().loadResource(R.drawable.font_typeface_more);
        }

        // The built-in default entry has no downloaded image, so a bundled resource is used
        // instead of a cache lookup.
        if (filePath.endsWith("ireader_default_path")) {
            if (kind == 2) {
                next = BitmapCache.getInstance().loadResource(R.drawable.skin_default);
            } else {
                next = BitmapCache.getInstance().loadResource(R.drawable.typeface_default);
            }
        } else {
            next = BitmapCache.getInstance().getCachedBitmap(key);

        }

        CoverDrawable d = new CoverDrawable(APP.getAppResources(), emptyImg, next,
                downloadstatus);
        cover.setImageDrawable(d);
        cover.clearColorFilter();
        d.setProgress((float) progress, downloadstatus);

        // When the cached image is judged invalid, the drawable keeps showing the placeholder
        // until the background load finishes.
        if (CoverUtils.isInvalid(next)) {
            BitmapCache.getInstance();
            BitmapCache.submitOptionsTask(key, imagePath, null, new CoverLoadTagCallback(this));
        }
    }

    /**
     * The cover's drawable is cast to CoverDrawable, so loadCover must have run first. The
     * download's speed value is passed in as the progress.
     */
    public final void updateProgress(DownloadInfo info) {
        CoverDrawable frameAnimationDrawable = (CoverDrawable) this.cover.getDrawable();
        CoverDrawable drawable = frameAnimationDrawable;
        drawable.setProgress((float) info.speed, info.status);

        this.cover.invalidate();
        this.cover.clearColorFilter();

    }


}
