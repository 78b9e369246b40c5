/*
 * Paints the top and bottom information bars of a reading page onto a canvas, from a
 * JNIInformation snapshot and a JNIInformationbarArea layout. The top bar shows the book name on
 * the left and the chapter name on the right. The bottom bar shows page progress on the left, then
 * the current time and the battery at the right edge. The constructor sets up the text paint, the
 * font metrics and the battery show type once. setPaintParam recolours the text and battery paints
 * for later draws. The battery drawable reads mTextPaint, mTextH and mTextFixH straight from this
 * object.
 */
package com.torbedor.iReader.JNI.ui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.format.Time;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.util.CommonUtil;
import com.torbedor.iReader.read.settings.SettingsHub;

import java.text.DecimalFormat;

public class JNIPaintInfobar {

    protected Paint mTextPaint;
    protected Paint mClearPaint;
    protected Paint mBatteryPaint;
    protected JNIPaintInfobar$BatteryDrawable mBatteryDrawable;
    protected JNIPaintInfobar$StringInfoDrawable mStringInfoDrawable;
    /**
     * Font bottom metric, the distance below the baseline, used to lift text baselines.
     */
    protected float mTextFixH;
    /**
     * Full line height, bottom minus top, used to centre text in a bar.
     */
    protected float mTextH;
    protected Time mTime = new Time();
    protected DecimalFormat mFormater;

    public JNIPaintInfobar() {
        mBatteryDrawable = new JNIPaintInfobar$BatteryDrawable(this);
        mStringInfoDrawable = new JNIPaintInfobar$StringInfoDrawable(this);
        mClearPaint = new Paint();
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(CommonUtil.dpiToPx(APP.getAppContext(), 0.07f));
        mBatteryPaint = new Paint();
        FontMetricsInt fm = mTextPaint.getFontMetricsInt();
        mTextFixH = fm.bottom;
        mTextH = fm.bottom - fm.top;
        // The setting is read only here, so later changes take effect only through
        // setBatteryShowType.
        mBatteryDrawable.setBatteryShowType(SettingsHub.getInstance().getStore().showBatteryNumber ? JNIPaintInfobar$BatteryDrawable.SHOWTYPE_NUMBER : JNIPaintInfobar$BatteryDrawable.SHOWTYPE_ICON);
    }

    /**
     * Formats hours and minutes in 24-hour form, e.g. "09:05", reusing the single Time field.
     */
    private String getTimeStringNow() {
        mTime.setToNow();
        return mTime.format("%H:%M");
    }

    /**
     * A page index of -3 draws nothing. Each bar is drawn only when its bit, the flag enum's
     * ordinal, is set in mShowBarFlag. When calc_only is true, the bar rectangle is first wiped
     * and refilled before the text is drawn.
     */
    public void drawToCanvas(JNIInformation info, Canvas canvas, JNIInformationbarArea area,
                             boolean calc_only) {
        int clearColor = info.mPageColor;
        if (info.mPageIndex == -3)
            return;
        if ((area.mShowBarFlag & (1 << JNIPaintInfobar$FLAG_SHOW_INFOBAR.FLAG_SHOW_INFOBAR_TOP
                .ordinal())) > 0) {
            if (calc_only) {
                // wipe the bar area, then fill it with the page colour
                Rect rect = new Rect(area.mLeft, area.mTop, area.mRight, area.mTop
                        + area.mBarHeightT);
                // CLEAR makes the rectangle transparent. The xfermode is removed right after,
                // since the same paint draws the text next.
                mTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawRect(rect, mTextPaint);
                mTextPaint.setXfermode(null);
                // A page colour of 0 leaves the wiped area transparent.
                if (clearColor != 0) {
                    mClearPaint.setColor(clearColor);
                    canvas.drawRect(rect, mClearPaint);
                }
            }
            canvas.save();
            // Shifts the origin to the bar's top so drawInfo works in bar-relative coordinates;
            // restore undoes the shift.
            canvas.translate(0, area.mTop);
            // Each top text gets two fifths of the width, e.g. 400 px each for a 1000 px wide
            // area.
            mStringInfoDrawable.drawInfo(canvas, mTextPaint, area.mLeft, area.mWidth * 2 / 5,
                    area.mBarHeightT, info.mBookName, Align.LEFT, Align.RIGHT);
            mStringInfoDrawable.drawInfo(canvas, mTextPaint, area.mRight, area.mWidth * 2 / 5,
                    area.mBarHeightT, info.mChapName, Align.RIGHT, Align.RIGHT);
            canvas.restore();
        }
        if ((area.mShowBarFlag & (1 << JNIPaintInfobar$FLAG_SHOW_INFOBAR.FLAG_SHOW_INFOBAR_BOTTOM
                .ordinal())) > 0) {
            if (calc_only) {
                // wipe the bar area, then fill it with the page colour
                Rect rect = new Rect(area.mLeft, area.mBottom, area.mRight, area.mBottom
                        + area.mBarHeightB);
                mTextPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                canvas.drawRect(rect, mTextPaint);
                mTextPaint.setXfermode(null);
                if (clearColor != 0) {
                    mClearPaint.setColor(clearColor);
                    canvas.drawRect(rect, mClearPaint);
                }
            }

            canvas.save();
            String str = null;
            canvas.translate(0, area.mBottom);
            // -1 shows a fixed status text and -2 shows nothing; any other index shows
            // "index/count", e.g. "12/300".
            if (info.mPageIndex == -1)
                str = "分页中";
            else if (info.mPageIndex == -2)
                str = "";
            else
                str = info.mPageIndex + "/" + info.mPageCount;

            mStringInfoDrawable.drawInfo(canvas, mTextPaint, area.mLeft, area.mWidth / 3,
                    area.mBarHeightB, str, Align.LEFT, Align.CENTER);
            // The time is right-aligned where the battery begins, so getBatteryWidth must match
            // what drawBattery paints.
            mStringInfoDrawable.drawInfo(canvas, mTextPaint, area.mRight
                    - mBatteryDrawable.getBatteryWidth(), 100, area.mBarHeightB, getTimeStringNow(),
                    Align.RIGHT, Align.CENTER);

            // RIGHT alignment with area.mRight makes the battery end at the bar's right edge.
            mBatteryDrawable.drawBattery(canvas, mBatteryPaint, area.mRight, area.mBarHeightB,
                    info.mPowerPercent, Align.RIGHT);
            canvas.restore();
        }
    }

    /**
     * Example: 0xFF336699 has alpha 255; 255 × 0.8 gives 204 (0xCC), so the result is 0xCC336699.
     * The shift is masked with 0xFF, so the sign bit of a negative colour does no harm.
     */
    public void setPaintParam(int color, float textSize) {
        // keep the colour, scale its alpha to 80%
        color = ((int) (((color >> 24) & 0x000000FF) * 0.8f) << 24) | (0x00FFFFFF & color);
        mTextPaint.setColor(color);
        mBatteryPaint.setColor(color);
    }

}
