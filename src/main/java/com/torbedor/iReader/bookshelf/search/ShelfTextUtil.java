/*
 * Static helpers for the bookshelf: number formatting for display, building a lowercase pinyin
 * search key from a book title, and a horizontal slide animation for an image view.
 */
package com.torbedor.iReader.bookshelf.search;

import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.torbedor.iReader.util.CommonUtil;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;

import java.text.DecimalFormat;
import java.util.ArrayList;

public final class ShelfTextUtil {

  private static DecimalFormat percentFormat = new DecimalFormat("0.00");
  private static DecimalFormat integerFormat = new DecimalFormat("0");

  public static String formatPercent(Float value) {
    // Multiplies by 100 and keeps two decimals, so 0.1234f gives "12.34"; a zero value returns the
    // literal "0.00" directly.
    return value == 0 ? "0.00" : percentFormat.format(value * 100);
  }

  public static String formatInteger(Float value) {
    // Uses DecimalFormat's default half-even rounding, so 2.5f gives "2" and 3.5f gives "4".
    return value == 0 ? "0" : integerFormat.format(value);
  }

  public static String getPinyinKey(String name) {
    if (TextUtils.isEmpty(name))
      return "";
    // Build bookname pinyin.
    ArrayList<SearchEntry> pinyinNames = PinyinIndex.getInstance().getTokens(CommonUtil.stripBookTitleMarks(name));
    StringBuilder pinyinName = new StringBuilder();
    // Tokens of type 2 contribute their path and all others their name; an empty or null token
    // list yields an empty key.
    if (pinyinNames != null && pinyinNames.size() > 0) {
      for (SearchEntry node : pinyinNames) {
        if (2 == node.type) {
          pinyinName.append(node.path);
        } else {
          pinyinName.append(node.name);
        }
      }
    }
    return pinyinName.toString().toLowerCase();
  }

  public static void slideIn(ImageView_EX_TH view, float fromXDelta, float toXDelta, int visiable) {
    // Offsets are fractions of the view's own width with no vertical movement; the visibility is
    // set right away rather than when the 300 ms animation ends.
    TranslateAnimation mTranslateAnim = new TranslateAnimation(
      Animation.RELATIVE_TO_SELF, fromXDelta, Animation.RELATIVE_TO_SELF, toXDelta,
      Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
    mTranslateAnim.setDuration(300);
    view.startAnimation(mTranslateAnim);
    view.setVisibility(visiable);
  }
}
