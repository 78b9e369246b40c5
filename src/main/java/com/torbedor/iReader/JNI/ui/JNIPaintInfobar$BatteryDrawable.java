/*
 * Draws the battery indicator of an information bar, either as a text percentage or as a small
 * outlined battery icon, and reports how much horizontal space it takes. All icon sizes are
 * converted from density units to pixels once, in the constructor, using the application context.
 * The owning bar sets the show type afterwards. In number mode the text paint and font metrics
 * come from the owning bar. In icon mode the caller's paint is used, with its style switched for
 * each of the three rectangles drawn.
 */
package com.torbedor.iReader.JNI.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.util.CommonUtil;

public class JNIPaintInfobar$BatteryDrawable {
  public static final int SHOWTYPE_ICON = 1;
  public static final int SHOWTYPE_NUMBER = 2;
  public static final int BATTERY_SHELL_WIDTH = 14;
  public static final int BATTERY_SHELL_HEIGHT = 8;
  public static final int BATTERY_PER_WIDTH = 10;
  public static final int BATTERY_PER_HEIGHT = 4;
  public static final int BATTERY_HEAD_WIDTH = 1;
  public static final int BATTERY_HEAD_HEIGHT = 2;
  public static final int BATTERY_PADDING_SP = 1;
  public static final int BATTERY_MARGIN_LEFT = 3;

  int mBatteryShellWidth;
  int mBatteryShellHeight;
  int mBatteryPerWidth;
  int mBatteryPerHeight;
  int mBatteryHeadWidth;
  int mBatteryHeadHeight;
  int mBatteryPaddingSP;
  int mBatteryMarginLeft;
  int mBatteryTop;
  int mBatteryLeft;
  /**
   * Starts at 0, which matches neither constant; with 0 both drawBattery and getBatteryWidth take
   * the icon branch.
   */
  int mBatteryShowType;
  final JNIPaintInfobar infobar;
  Rect mRect;

  /**
   * Converts each density constant to pixels. It must run before any draw or width query, since
   * all icon geometry reads these fields.
   */
  private void calcBatteryInfo(Context cxt) {
    mBatteryShellWidth = CommonUtil.densityToPx(cxt, BATTERY_SHELL_WIDTH);
    mBatteryShellHeight = CommonUtil.densityToPx(cxt, BATTERY_SHELL_HEIGHT);
    mBatteryPerWidth = CommonUtil.densityToPx(cxt, BATTERY_PER_WIDTH);
    mBatteryPerHeight = CommonUtil.densityToPx(cxt, BATTERY_PER_HEIGHT);
    mBatteryHeadWidth = CommonUtil.densityToPx(cxt, BATTERY_HEAD_WIDTH);
    mBatteryHeadHeight = CommonUtil.densityToPx(cxt, BATTERY_HEAD_HEIGHT);
    mBatteryPaddingSP = CommonUtil.densityToPx(cxt, BATTERY_PADDING_SP);
    mBatteryMarginLeft = CommonUtil.densityToPx(cxt, BATTERY_MARGIN_LEFT);
  }

  public JNIPaintInfobar$BatteryDrawable(final JNIPaintInfobar jniPaintInfobar) {
    infobar = jniPaintInfobar;
    mRect = new Rect();
    calcBatteryInfo(APP.getAppContext());
  }

  public void drawBattery(Canvas canvas, Paint paint, int left, int area_hight, float percent, Paint.Align align) {
    paint.setTextAlign(Paint.Align.LEFT);
    if (mBatteryShowType == JNIPaintInfobar$BatteryDrawable.SHOWTYPE_NUMBER) {
      infobar.mTextPaint.setTextAlign(align);
      // The baseline centres the full text height in the area, then lifts it by the font's bottom
      // metric. Example: area 30, mTextH 20, mTextFixH 5 gives 5 + 20 - 5 = 20.
      float top = (area_hight - infobar.mTextH) / 2 + infobar.mTextH - infobar.mTextFixH;
      // Truncates rather than rounds, so 0.756 prints as 75%. The text is drawn with the bar's
      // mTextPaint, not the paint argument.
      canvas.drawText(String.format(" | %d%%", (int) (100 * percent)), left, top, infobar.mTextPaint);
    } else {
      paint.setStyle(Style.STROKE);
      // With LEFT, left is the start and a margin is added. With RIGHT, left is the right edge and
      // the shell plus head end there. With CENTER, mBatteryLeft keeps its previous value, which
      // is 0 at first.
      if (align == Paint.Align.LEFT) {
        mBatteryLeft = left + mBatteryMarginLeft;
      } else if (align == Paint.Align.RIGHT) {
        mBatteryLeft = (int) (left - mBatteryShellWidth - mBatteryHeadWidth);
      }
      // Inner fill span in raw pixels: the shell width minus 2 on the left and 2 more for the
      // border.
      int per_width = mBatteryShellWidth - 4, per_width_show;
      int left1, top1, right1, bottom1;

      // shell outline
      left1 = mBatteryLeft;
      right1 = left1 + mBatteryShellWidth;
      // Centres the shell vertically, clamping to 0 when the area is shorter than the shell.
      top1 = ((area_hight - mBatteryShellHeight) / 2) < 0 ? 0 : (area_hight - mBatteryShellHeight) / 2;
      bottom1 = top1 + mBatteryShellHeight;
      mRect = new Rect(left1, top1, right1, bottom1);
      canvas.drawRect(mRect, paint);

      // charge level
      left1 = mBatteryLeft + 2;
      top1 = top1 + 2;
      right1 = right1 - 1;
      // The fill's right edge moves in from the inner right edge by the empty fraction. Example:
      // shell at 100, width 28 gives inner right 127 and span 24; at 0.5 the edge is 127 - 12 =
      // 115, so the fill covers 102 to 115.
      per_width_show = (int) (right1 - (1 - percent) * per_width);
      bottom1 = bottom1 - 1;
      paint.setStyle(Style.FILL);
      mRect = new Rect(left1, top1, per_width_show, bottom1);
      canvas.drawRect(mRect, paint);

      // battery head
      left1 = mBatteryLeft + mBatteryShellWidth + 1;
      right1 = left1 + mBatteryHeadWidth;
      top1 = ((area_hight - mBatteryHeadHeight) / 2) < 0 ? 0 : (area_hight - mBatteryHeadHeight) / 2;
      // Bottom mirrors top so the head is centred: area 30, head height 4 gives 13 to 17.
      bottom1 = area_hight - top1;
      paint.setStyle(Style.FILL_AND_STROKE);
      mRect = new Rect(left1, top1, right1, bottom1);
      canvas.drawRect(mRect, paint);
    }
  }

  /**
   * JNIPaintInfobar uses this to place the clock left of the battery. In number mode it measures
   * the widest expected text, " | 100%". In icon mode it adds shell, head and left margin.
   */
  public int getBatteryWidth() {
    return mBatteryShowType == SHOWTYPE_NUMBER ? (int) ((int) infobar.mTextPaint.measureText(" | 100%"))
        : (mBatteryShellWidth + mBatteryHeadWidth + mBatteryMarginLeft);
  }

  public void setBatteryShowType(int type) {
    this.mBatteryShowType = type;
  }


}
