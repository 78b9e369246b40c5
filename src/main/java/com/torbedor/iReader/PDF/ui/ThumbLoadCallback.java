/*
 * Completion callback for a thumbnail load. Under the owner's lock, it decodes the thumbnail file
 * and hands the bitmap to the owner, but only if the load reported ready and the view's tag still
 * equals the page index. Shared thumbnails are decoded directly with BitmapFactory; others go
 * through BitmapCache.
 */
package com.torbedor.iReader.PDF.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torbedor.iReader.PDF.cache.MemoryGuard;
import com.torbedor.iReader.PDF.cache.PdfPageListener;
import com.torbedor.iReader.image.cache.BitmapCache;

final class ThumbLoadCallback implements PdfPageListener {
    final ChapterThumbAdapter owner;
    private final int pageIndex;
    private final ThumbPageView thumbView;

    ThumbLoadCallback(ChapterThumbAdapter owner, int pageIndex, ThumbPageView thumbView) {
        this.owner = owner;
        this.pageIndex = pageIndex;
        this.thumbView = thumbView;
    }

    @Override
    public final void onResult(Object ready, Object filePath) {
        // A null ready value throws on unboxing.
        boolean shouldBind = (Boolean) ready;
        String path = (String) filePath;
        synchronized (owner.lock) {
            if (!shouldBind) {
                // A rejected or stale result only builds a message and binds nothing.
                String msg = "getView view_image task result expired..." + pageIndex;
            } else 
            if (!thumbView.getTag().equals(pageIndex)) {
                String msg = "getView view_image task result expired..." + pageIndex;
            } else {
                try {
                    Bitmap thumb;
                    if (!ThumbCache.isShareThumb(path)) {
                        thumb = BitmapCache.getInstance().loadFile(path);
                    } else {
                        thumb = BitmapFactory.decodeFile(path);
                    }
                    owner.applyThumb(pageIndex, thumbView, thumb);
                    new StringBuilder("thumb bitmap item setted...")
                            .append(path)
                            .append(thumb == null ? " but is null" : "").toString();
                    // The owner is marked loaded after the hand-over, even when the decoded bitmap
                    // is null.
                    owner.loaded = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError oom) {
                    oom.printStackTrace();
                    MemoryGuard.INSTANCE.onLowMemory();
                }
            }
        }
    }
}
