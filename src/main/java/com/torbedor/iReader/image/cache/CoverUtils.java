/*
 * Shared cover helpers: turning resource ids into cache keys, testing whether a bitmap is usable,
 * and picking a drawable cover by numeric book type, loaded through BitmapCache.
 */
package com.torbedor.iReader.image.cache;

import android.graphics.Bitmap;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;

/**
 * 有关封面格式等统一声明的工具类
 */
public final class CoverUtils {

  /**
   * 封面统一格式
   */
  public static final Bitmap.CompressFormat defaultFormat = Bitmap.CompressFormat.JPEG;

  /**
   * 将resId转化为key
   */
  public static String keyOf(int resId) {
    return String.valueOf(resId);
  }

  /**
   * Null and recycled bitmaps both count as unusable, so a cached bitmap recycled elsewhere is
   * decoded again rather than drawn.
   */
  public static boolean isInvalid(Bitmap bitmap) {
    return bitmap == null || bitmap.isRecycled();
  }

  /**
   * 根据类型返回相应封面
   */
  public static Bitmap getCoverForType(int type) {
    int coverId;
    // Several type codes share one cover (3 and 4; 8, 9 and 10); unlisted types fall to id 0.
    switch (type) {
      case 1:
        coverId = R.drawable.cover_type_txt;
        break;
      case 3:
      case 4:
        coverId = R.drawable.cover_type_chm;
        break;
      case 12:
        coverId = R.drawable.cover_type_pdf;
        break;
      case 8:
      case 9:
      case 10:
        coverId = R.drawable.cover_type_ebk;
        break;
      case 2:
        coverId = R.drawable.cover_type_umd;
        break;
      case 5:
        coverId = R.drawable.cover_type_epub;
        break;
      default:
        coverId = 0;
        break;
    }
    return BitmapCache.getInstance().loadResource(coverId);

  }

  public static Bitmap getDefaultCover(int type) {
    Bitmap cover;
    int coverId;
    switch (type) {
      case 13:
        coverId = R.drawable.cover_net;
        break;
      default:
        coverId = R.drawable.cover_default_new;
        break;
    }
    // A theme-supplied cover wins; the app's own drawable is loaded only when the theme manager
    // returns null.
    cover = APP.themeManager.getBitmap(coverId);
    return (cover == null) ? BitmapCache.getInstance().loadResourceWith(APP.getAppResources(), coverId) : cover;
  }

}
