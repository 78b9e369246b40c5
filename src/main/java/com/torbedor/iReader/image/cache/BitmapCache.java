/*
 * Keeps one shared in-memory bitmap cache and loads bitmaps through it. Each load method looks up
 * its key in SoftMemoryCache. On a miss it decodes through BitmapDecoder and stores a usable
 * result with putBitmap, so a failed decode returns null and leaves nothing cached. The submit
 * methods instead hand an ImageRequest to ImageExecutor. scaleAndSave shrinks a picture toward the
 * default cover's size, caches it and writes it to disk.
 */
package com.torbedor.iReader.image.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.image.cache2.ImageCallback;
import com.torbedor.iReader.image.cache2.ImageExecutor;
import com.torbedor.iReader.image.cache2.ImageRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class BitmapCache {

    private static volatile BitmapCache instance;
    private SoftMemoryCache memoryCache;
    private HashMap keyMap;

    private BitmapCache() {
        keyMap = new HashMap();
        memoryCache = new SoftMemoryCache();
    }

    /**
     * Double-checked locking: the volatile field makes the unlocked first check see only a fully
     * built instance.
     */
    public static BitmapCache getInstance() {
        if (instance == null) {
            synchronized (BitmapCache.class) {
                if (instance == null) {
                    instance = new BitmapCache();
                }
                return instance;
            }
        } else {
            return instance;
        }
    }

    /**
     * The caller's key goes into request.path and the source path into request.url; options are
     * cleared so that reqW and reqH alone size the request.
     */
    public static void submitSizedTask(String key, String path, int reqW,
                                       int reqH, ImageCallback callback) {
        ImageRequest request = new ImageRequest();
        request.path = key;
        request.url = path;
        request.width = reqW;
        request.height = reqH;
        request.options = null;
        request.callback = callback;
        ImageExecutor.getInstance().submit(request);
    }

    public static void submitOptionsTask(String key, String path,
                                         BitmapFactory.Options opt, ImageCallback callback) {
        ImageRequest request = new ImageRequest();
        request.path = key;
        request.url = path;
        request.options = opt;
        request.callback = callback;
        ImageExecutor.getInstance().submit(request);
    }

    public final Bitmap loadResource(int resId) {
        Bitmap bitmap = memoryCache.getByResId(resId);
        if (CoverUtils.isInvalid(bitmap)) {
            try {
                bitmap = BitmapDecoder.getInstance().decodeResource(APP.getAppResources(),
                        resId);
            } catch (OutOfMemoryError e) {
                // 图片加载OOM时不做处理
            }
            putBitmap(CoverUtils.keyOf(resId), bitmap);
        }
        return bitmap;
    }

    /**
     * Like loadResource, but decodes from the given Resources while still caching under the bare
     * resource id, so whichever Resources loads an id first fills the entry both methods read.
     */
    public final Bitmap loadResourceWith(Resources resources, int resId) {
        Bitmap bitmap = memoryCache.getByResId(resId);
        if (CoverUtils.isInvalid(bitmap)) {
            try {
                bitmap = BitmapDecoder.getInstance().decodeResource(resources,
                        resId);
            } catch (OutOfMemoryError e) {
                // 图片加载OOM时不做处理
            }
            putBitmap(CoverUtils.keyOf(resId), bitmap);
        }
        return bitmap;
    }

    public final Bitmap loadFile(String path) {
        return loadFileWith(path, null);
    }

    /**
     * An empty path returns null without touching the cache. opt may be null, as loadFile passes
     * it, and goes straight to decodeAny.
     */
    public final Bitmap loadFileWith(String path, BitmapFactory.Options opt) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(path)) {
            bitmap = memoryCache.get(path);
            if (CoverUtils.isInvalid(bitmap)) {
                try {
                    bitmap = BitmapDecoder.getInstance().decodeAny(path, opt);
                } catch (OutOfMemoryError e) {
                    // do nothing here
                }
                putBitmap(path, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * The stream is only read and closed on a cache miss. When the key is empty or already cached,
     * is is left open and stays the caller's to close.
     */
    public final Bitmap loadStream(String key, InputStream is,
                                   BitmapFactory.Options opt) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(key)) {
            bitmap = memoryCache.get(key);
            if (CoverUtils.isInvalid(bitmap)) {
                bitmap = BitmapDecoder.getInstance().decodeStream(is, opt);
                putBitmap(key, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * Null or recycled bitmaps and empty keys are dropped silently. A store under an existing key
     * replaces the old entry without recycling it.
     */
    public final void putBitmap(String key, Bitmap bitmap) {
        if (!TextUtils.isEmpty(key)) {
            if (!CoverUtils.isInvalid(bitmap)) {
                synchronized (this) {
                    memoryCache.put(key, bitmap);
                }
            }
        }
    }

    /**
     * Reads sourcePath twice: a bounds-only pass to learn its size, then a sampled decode. The
     * target size comes from R.drawable.cover; for example, a 600x800 source against a 150x200
     * cover gives inSampleSize 4.
     */
    public final void scaleAndSave(String sourcePath, String cachePath) throws FileNotFoundException {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        InputStream is = new FileInputStream(new File(sourcePath));
        int reqW = loadResource(R.drawable.cover).getWidth();
        int reqH = opt.outHeight = loadResource(R.drawable.cover).getHeight();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, opt);
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = BitmapDecoder.getInstance().calculateInSampleSize(
                opt, reqW, reqH);
        try {
            // The bounds pass has spent the first stream, so it is closed and a fresh one is
            // opened for the real decode, which decodeStream closes itself.
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        is = new FileInputStream(new File(sourcePath));
        Bitmap bitmap = BitmapDecoder.getInstance().decodeStream(is, opt);
        if (!CoverUtils.isInvalid(bitmap)) {
            putBitmap(cachePath, bitmap);
            try {
                new File(cachePath).delete();
                FileOutputStream fos = new FileOutputStream(cachePath);
                // PNG keeps transparency for bitmaps with alpha; opaque ones are written as JPEG,
                // both at quality 100.
                if (bitmap.hasAlpha()) {
                    bitmap.compress(Bitmap.CompressFormat.PNG,
                            100, fos);
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG,
                            100, fos);
                }

                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * Recycles the cached bitmap, so any view still holding it can no longer draw it. The lock is
     * the same one putBitmap takes.
     */
    public final void removeBitmap(String key) {
        if (!TextUtils.isEmpty(key)) {
            synchronized (this) {
                memoryCache.recycleAndRemove(key);
                keyMap.remove(key);
            }
        }
    }

    /**
     * Returns null for an empty key, and also for an entry that was cleared by the garbage
     * collector or recycled.
     */
    public final Bitmap getCachedBitmap(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Bitmap bitmap = memoryCache.get(key);
        // 如果是空则return null
        return bitmap;
    }
}
