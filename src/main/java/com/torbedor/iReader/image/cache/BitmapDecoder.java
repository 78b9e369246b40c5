/*
 * Wraps BitmapFactory decoding so that failures, including OutOfMemoryError, end in a null bitmap
 * rather than a thrown error. decodeSampled runs two passes: readBounds fills only the size
 * fields, calculateInSampleSize turns them into an integer sampling factor, and decodeFile does
 * the real decode. decodeAny chooses between a local file and a classpath entry under /res/raw/.
 * Most methods are static, yet callers reach them through getInstance.
 */
package com.torbedor.iReader.image.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.torbedor.iReader.util.FileUtil;

import java.io.FileInputStream;
import java.io.InputStream;

public class BitmapDecoder {

    private static BitmapDecoder instance;

    private BitmapDecoder() {
    }

    /**
     * 计算inSampleSize，用于压缩图片
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 源图片的宽度
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;

        // Images that already fit return 1. Otherwise the factor starts from the ratio of the
        // shorter side, then grows until the sampled image holds at most twice the requested pixel
        // count.
        if (width > reqWidth || height > reqHeight) {
            // 计算出实际宽度和目标宽度的比率
            int widthRatio = Math.round((float) width / (float) reqWidth);
            int heightRatio = Math.round((float) height / (float) reqHeight);
            inSampleSize = width > height ? heightRatio : widthRatio;

            final float totalPixels = width * height;

            // Anything more than 2x the requested pixels we'll sample down
            // further
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // For example, 1000x100 asked at 100x100: heightRatio 1 is picked, 100000 pixels
            // exceed the 20000 cap, and the loop steps through 2 (25000) to 3 (about 11111).
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeResource(Resources res, int resId) {
        Bitmap bitmap = null;
        bitmap = decodeResourceQuietly(res, resId);
        return bitmap;
    }

    /**
     * Always closes is, even when decoding fails, so the stream cannot be reused afterwards;
     * OutOfMemoryError yields null.
     */
    public static Bitmap decodeStream(InputStream is, BitmapFactory.Options opt) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(is, null, opt);
        } catch (OutOfMemoryError e) {
            // do nothing here
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    // do nothing here
                }
            }
        }
        return bitmap;
    }

    public static BitmapDecoder getInstance() {
        if (instance == null) {
            synchronized (BitmapDecoder.class) {
                instance = new BitmapDecoder();
            }
        }
        return instance;
    }

    /**
     * Returns null on any exception or OutOfMemoryError.
     */
    private static Bitmap decodeResourceQuietly(Resources res, int resId) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeResource(res, resId, null);
        } catch (OutOfMemoryError e) {
            // do nothing here
        } catch (Exception e) {
            // do nothing here
        }
        return bitmap;
    }

    /**
     * I/O errors are printed and, like OutOfMemoryError, give null; the stream is closed in every
     * case.
     */
    public static Bitmap decodeFile(String filePath, BitmapFactory.Options opt) {
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            is = new FileInputStream(filePath);
            bitmap = BitmapFactory.decodeStream(is, null, opt);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ec) {
                }
            }
        }

        return bitmap;
    }

    /**
     * With inJustDecodeBounds set, the decode fills outWidth and outHeight without allocating
     * pixels. Paths starting with /res/raw/ are read from the classpath, others from the file
     * system. On failure the options come back with their size fields as they were.
     */
    private BitmapFactory.Options readBounds(String filePath, BitmapFactory.Options options) {
        InputStream is = null;
        try {
            options.inJustDecodeBounds = true;
            if (filePath.startsWith("/res/raw/")) {
                is = getClass().getResourceAsStream(filePath);
            } else {
                is = new FileInputStream(filePath);
            }
            BitmapFactory.decodeStream(is, null, options);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
        }

        return options;
    }

    public final Bitmap decodeSampled(String picPath, int reqW, int reqH) {
        // 第一次解析只寻求bounds
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        options = readBounds(picPath, options);
        // Bounds must be read first, because the sampling factor is computed from outWidth and
        // outHeight. inJustDecodeBounds is then cleared so that decodeFile returns pixels.
        options.inSampleSize = calculateInSampleSize(options, reqW, reqH);
        options.inJustDecodeBounds = false;
        return decodeFile(picPath, options);
    }

    public final Bitmap decodeAny(String filePath, BitmapFactory.Options opt) {
        Bitmap bitmap = null;
        try {
            // Local files go to decodeFile. Other paths are tried as classpath entries under
            // /res/raw/, and anything else returns null.
            if (!TextUtils.isEmpty(filePath) && FileUtil.isLocalFile(filePath)) {
                bitmap = decodeFile(filePath, opt);
            } else if (filePath.startsWith("/res/raw/")) {
                InputStream is = getClass().getResourceAsStream(filePath);
                Bitmap decoded = BitmapFactory.decodeStream(is, null, opt);
                if (is != null) {
                    is.close();
                }
                bitmap = decoded;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
        }
        return bitmap;
    }
}
