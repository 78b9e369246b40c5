/*
 * Paints one shelf book cover at a fixed density-scaled size. It draws the cover bitmap scaled
 * into its box, then either an overlay image with the cover resource bitmap or a type stamp plus
 * the wrapped title. A mode-dependent layer follows: a reading progress bar and status icon, or a
 * focus or management marker. A corner badge for serial books comes last. The constructor computes
 * the rectangles, paints and offsets once, and draw reuses them apart from lazily loading the
 * marker and badge bitmaps; markSerial, setCoverStyle, setOverlay and setColorFilter only change
 * fields that the next draw reads.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.bookshelf.model.Geometry;
import com.torbedor.iReader.image.cache.BitmapCache;
import com.torbedor.iReader.image.cache.CoverUtils;
import com.torbedor.iReader.util.CommonUtil;

public final class BookCoverDrawable extends BitmapDrawable {
    private Bitmap cover;
    private int coverMode;
    private BitmapDrawable overlayDrawable;
    /**
     * Destination box at the origin, coverWidth by coverHeight; the stamp, title, centre, bar and
     * badge positions in draw are all measured from it.
     */
    private Rect coverDstRect;
    private Rect coverSrcRect;
    private Paint coverPaint;
    private Paint iconPaint;
    private Geometry bookStatus;
    private Path iconPath;
    private boolean serial;
    private String title;
    private GradientDrawable progressBack;
    private GradientDrawable progressFront;
    /**
     * Centre of the cover box, used as the x of the centred title and as the centre of the status
     * icon and markers.
     */
    private int centerX, centerY;
    private int coverWidth, coverHeight, titleWidth;
    /**
     * Marker and badge offsets, filled in when their bitmaps are first loaded in draw.
     */
    private int serialTop, focusTop, serialLeft, focusLeft;
    private Bitmap markBitmap;
    private Rect markSrcRect, markDstRect;
    private Bitmap focusBitmap;
    private Bitmap managementBitmap;
    private Bitmap serialBadge;
    private ColorFilter colorFilter;
    private TextPaint titlePaint;
    private int strokeWidth;
    private int titlePadding, titleTop;
    private int progressLeft, progressTop, progressWidth, progressHeight;
    private int iconSize;
    private int padding;
    private int titleSize;
    /**
     * Mode read by draw: 3 shows the progress bar and status icon, 1 the focus marker, 2 the
     * management marker; any other value adds neither layer.
     */
    private int coverStyle;
    private Context context;

    /**
     * The cover bitmap must be non-null here because its size sets the source rectangle; type is
     * stored and also chooses the stamp bitmap through CoverUtils.
     */
    public BookCoverDrawable(Context context, String title, Bitmap cover, Geometry bookStatus, boolean markSerial,
            byte style, int type) {
        this.context = context;
        this.bookStatus = bookStatus;
        this.serial = markSerial;
        this.title = title;
        this.coverStyle = style;
        coverMode = type;
        this.cover = cover;

        coverPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);

        coverWidth = CommonUtil.densityToPx(context, 87);
        coverHeight = CommonUtil.densityToPx(context, 117);
        padding = CommonUtil.densityToPx(context, 4);

        // Source is the whole bitmap and destination the fixed box, so covers of any pixel size
        // are stretched to coverWidth by coverHeight.
        coverSrcRect = new Rect(0, 0, cover.getWidth(), cover.getHeight());
        coverDstRect = new Rect(0, 0, coverWidth, coverHeight);

        progressFront = (GradientDrawable) context.getResources().getDrawable(R.drawable.progress_front_shape);
        progressBack = (GradientDrawable) context.getResources().getDrawable(R.drawable.progress_back_shape);
        // If densityToPx leaves values unchanged (density 1), the box is 87 wide and centerX is 87
        // >> 1 = 43.
        centerX = 0 + (coverDstRect.right >> 1);
        centerY = 0 + (coverDstRect.bottom >> 1);

        markBitmap = CoverUtils.getCoverForType(type);
        // The stamp is centred horizontally with its bottom 10 dip above the cover's bottom; a
        // 40-pixel-wide stamp in an 87-pixel box gets stampLeft = 43 - 20 = 23. The rectangles are
        // only built for a valid stamp.
        if (!CoverUtils.isInvalid(markBitmap)) {
            markSrcRect = new Rect(0, 0, markBitmap.getWidth(), markBitmap.getHeight());
            int stampLeft = (coverDstRect.right >> 1) - (markSrcRect.right >> 1);
            int stampTop = coverDstRect.bottom - markSrcRect.bottom - CommonUtil.dipToPxInt(context, 10);
            markDstRect = new Rect(stampLeft, stampTop, markSrcRect.right + stampLeft, markSrcRect.bottom + stampTop);
        }

        titleSize = CommonUtil.densityToPx(context, 13);
        titlePadding = CommonUtil.densityToPx(context, 10);
        titleTop = CommonUtil.densityToPx(context, 24);
        // Title lines get the box width minus padding on both sides, for example 87 - 2 * 10 = 67
        // at density 1.
        titleWidth = coverDstRect.right - (titlePadding << 1);

        titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(0xff743e23);
        titlePaint.setTextSize(titleSize);
        // Centre alignment makes the x given to drawText the middle of each line, which is why
        // draw passes centerX.
        titlePaint.setTextAlign(Paint.Align.CENTER);

        progressLeft = CommonUtil.densityToPx(context, 6);
        progressTop = CommonUtil.densityToPx(context, 85);
        // The bar is inset by progressLeft on both sides: 87 - 2 * 6 = 75 wide at density 1.
        progressWidth = coverDstRect.right - (progressLeft << 1);
        progressHeight = CommonUtil.densityToPx(context, 10);

        iconPath = new Path();
        iconSize = CommonUtil.densityToPx(context, 17);

        strokeWidth = CommonUtil.densityToPx(context, 1);
    }

    /**
     * Turns on the corner badge drawn at the end of draw.
     */
    public final void markSerial() {
        serial = true;
    }

    public final void setCoverStyle(byte flag) {
        coverStyle = flag;
    }

    /**
     * An invalid bitmap clears the overlay, which brings the stamp and title back on the next
     * draw.
     */
    public final void setOverlay(Bitmap overlay) {
        if (!CoverUtils.isInvalid(overlay)) {
            overlayDrawable = new BitmapDrawable(overlay);
        } else {
            overlayDrawable = null;
        }
    }

    @Override
    public final void draw(Canvas canvas) {
        StringBuilder buf;
        int count;
        int btWidth;
        int bottom, textHeight;
        float chWidth;
        int firstIndex, lastIndex, lastPos;

        canvas.drawBitmap(cover, coverSrcRect, coverDstRect, coverPaint);
        // With an overlay, the cover resource bitmap is drawn over it through coverPaint, so the
        // colour filter reaches it too, and the stamp and title are skipped.
        if (overlayDrawable != null) {
            overlayDrawable.setColorFilter(colorFilter);
            overlayDrawable.setBounds(coverDstRect);
            overlayDrawable.draw(canvas);
            canvas.drawBitmap(BitmapCache.getInstance().loadResource(R.drawable.cover), coverSrcRect, coverDstRect,
                    coverPaint);
        } else if (markBitmap != null) {
            canvas.drawBitmap(markBitmap, markSrcRect, markDstRect, null);
        }

        // Wrap the title over several lines, ending with dots when it runs out of room
        if (overlayDrawable == null && !TextUtils.isEmpty(title)) {
            // A copy is wrapped because the last visible line may have characters overwritten with
            // dots; w receives the pixel width of each character.
            buf = new StringBuilder(title);
            count = buf.length();
            float w[] = new float[count];
            titlePaint.getTextWidths(title, w);

            Paint.FontMetricsInt fontMetrics = titlePaint.getFontMetricsInt();
            // btWidth is the index just past the last space on the current line, or -1 when there
            // is no such break point; firstIndex starts the current line and lastPos is its
            // baseline.
            btWidth = -1;
            firstIndex = 0;
            bottom = 0;

            textHeight = fontMetrics.bottom - fontMetrics.top;
            chWidth = 0;
            lastIndex = centerX;
            lastPos = titleTop;
            // Baselines must stay below limit. At density 1 with a 17-pixel text height, limit =
            // 117 - 24 - 17 = 76, so lines sit at 24, 41, 58 and 75, and the line at 75 is the one
            // that gets the dots.
            int limit = coverDstRect.bottom - titleTop - textHeight;
            int i;
            for (i = 0; i < w.length && lastPos < limit; i++) {
                char ch = buf.charAt(i);
                chWidth += w[i];
                // The overflow is found on the character that would push the line past titleWidth.
                if (chWidth > titleWidth) {
                    if ((lastPos + textHeight) <= limit) {
                        // The line breaks right before this character when it is a space or when
                        // no space was seen; otherwise it breaks just after the last space, so a
                        // word is not split.
                        if (ch == ' ' || btWidth < 0) {
                            canvas.drawText(buf, firstIndex, i, lastIndex, lastPos, titlePaint);
                            bottom = i;
                        } else if (btWidth > firstIndex) {
                            canvas.drawText(buf, firstIndex, btWidth, lastIndex, lastPos, titlePaint);
                            bottom = btWidth;
                        } else {
                            ch = buf.charAt(firstIndex);
                            bottom = firstIndex;
                        }
                    } else {
                        // With no room for another line, the overflowing character and the one
                        // after it become dots (one is appended when the title ends there), and
                        // the line is drawn through both dots.
                        int k = i + 1;
                        buf.setCharAt(i, '.');
                        if (count < (k + 1)) {
                            buf.append('.');
                        } else {
                            buf.setCharAt(k, '.');
                        }
                        canvas.drawText(buf, firstIndex, k + 1, lastIndex, lastPos, titlePaint);
                        bottom = k;
                    }
                    // Moves to the next baseline and restarts width counting; the loop's i++ then
                    // continues after the new line start.
                    lastPos += textHeight;
                    i = bottom;
                    firstIndex = i;
                    btWidth = -1;
                    chWidth = 0;
                }
                // A space records a break point, and a character above 255 clears it, so text made
                // of such characters wraps at any character instead of waiting for a space.
                if (ch == ' ') {
                    btWidth = i + 1;
                } else if (ch > 255) {
                    btWidth = -1;
                }
            }
            // Draws the rest of the last line when the title ended before overflowing it.
            if (firstIndex < i && lastPos < limit) {
                canvas.drawText(buf, firstIndex, i, lastIndex, lastPos, titlePaint);
            }
        }

        // The progress bar and status icon appear only in style 3, and only when bookStatus.count
        // is nonzero.
        if (coverStyle == 3 && bookStatus.count != 0) {
            // The same paint is reused for the icon strokes, so it is reset on every draw before
            // its settings are applied again.
            iconPaint.reset();
            iconPaint.setAntiAlias(true);
            iconPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            iconPaint.setStrokeJoin(Paint.Join.ROUND);
            iconPaint.setStrokeCap(Paint.Cap.ROUND);
            iconPaint.setStrokeWidth(progressHeight);
            // Front bar end: at density 1 with a ratio of 0.5 this is 6 + 75 * 0.5 - 1 = 42.5,
            // truncated to 42; results at or below zero are clamped to 0.
            int right = (int) (progressLeft + progressWidth * bookStatus.ratio - strokeWidth);
            if (right <= 0) {
                right = 0;
            }

            progressBack.setBounds(new Rect(progressLeft, progressTop, progressLeft + progressWidth, progressTop
                    + progressHeight));
            // The front bar is inset by strokeWidth on its left, top and bottom, so the back bar
            // shows around it.
            progressFront.setBounds(new Rect(progressLeft + strokeWidth, progressTop + strokeWidth, right, progressTop
                    + progressHeight - strokeWidth));
            progressBack.draw(canvas);
            progressFront.draw(canvas);
            iconPaint.setShader(null);
            iconPaint.setMaskFilter(null);

            iconPaint.setColor(0x99009900);
            // Over a translucent circle of radius iconSize, count 1 draws two vertical bars, 2 a
            // triangle pointing right, and 3 two lines from the centre going up and right; any
            // other count draws only the bar.
            switch (bookStatus.count) {
                case 1:
                    iconPaint.setColor(0x88000000);
                    canvas.drawCircle(centerX, centerY, iconSize, iconPaint);
                    iconPaint.setStrokeWidth(progressHeight / 2);
                    iconPaint.setColor(0x88ffffff);
                    canvas.drawLine(centerX - iconSize / 4, centerY + iconSize / 2, centerX - iconSize / 4, centerY
                            - iconSize / 2, iconPaint);
                    canvas.drawLine(centerX + iconSize / 4, centerY + iconSize / 2, centerX + iconSize / 4, centerY
                            - iconSize / 2, iconPaint);
                    break;
                case 2:
                    iconPaint.setColor(0x88000000);
                    canvas.drawCircle(centerX, centerY, iconSize, iconPaint);
                    iconPaint.setStrokeWidth(progressHeight / 2);
                    iconPath.reset();
                    iconPath.moveTo(centerX - iconSize / 2, centerY - iconSize / 2);
                    iconPath.lineTo(centerX + iconSize / 2, centerY);
                    iconPath.lineTo(centerX - iconSize / 2, centerY + iconSize / 2);
                    iconPath.close();
                    iconPaint.setColor(0x88ffffff);
                    canvas.drawPath(iconPath, iconPaint);
                    break;
                case 3:
                    iconPaint.setColor(0x88000000);
                    canvas.drawCircle(centerX, centerY, iconSize, iconPaint);
                    iconPaint.setStrokeWidth(progressHeight / 3);
                    iconPaint.setColor(0x88ffffff);
                    canvas.drawLine(centerX, centerY, centerX, centerY - iconSize * 5 / 6, iconPaint);
                    canvas.drawLine(centerX, centerY, centerX + iconSize * 5 / 6, centerY, iconPaint);
                    break;
            }
        }

        // Marker bitmaps are loaded on first use and again if the cached focus bitmap was
        // recycled; both markers are placed using the focus bitmap's size, centred on the cover.
        if (coverStyle != 3) {
            if (focusBitmap == null || focusBitmap.isRecycled()) {
                focusBitmap = BitmapCache.getInstance().loadResource(R.drawable.books_management_focus);
                managementBitmap = BitmapCache.getInstance().loadResource(R.drawable.books_management);
                if (focusBitmap != null) {
                    focusLeft = 0 + (centerX - (focusBitmap.getWidth() >> 1));
                    focusTop = 0 + (centerY - (focusBitmap.getHeight() >> 1));
                }
            }
            if (coverStyle == 1) {
                canvas.drawBitmap(focusBitmap, focusLeft, focusTop, null);
            } else if (coverStyle == 2) {
                canvas.drawBitmap(managementBitmap, focusLeft, focusTop, null);
            }
        }

        // The badge is loaded once and pinned to the top-right corner of the cover box.
        if (this.serial) {
            if (serialBadge == null) {
                serialBadge = BitmapCache.getInstance().loadResource(R.drawable.cover_serial);
                serialLeft = coverDstRect.right - serialBadge.getWidth();
                serialTop = 0 + coverDstRect.top;
            }
            canvas.drawBitmap(serialBadge, serialLeft, serialTop, null);
        }
    }

    /**
     * Intrinsic and minimum sizes report the cover bitmap's own pixel size, not the scaled box
     * that draw fills.
     */
    @Override
    public final int getIntrinsicHeight() {
        return cover == null ? 0 : cover.getHeight();
    }

    @Override
    public final int getIntrinsicWidth() {
        return cover == null ? 0 : cover.getWidth();
    }

    @Override
    public final int getMinimumHeight() {
        return cover == null ? 0 : cover.getHeight();
    }

    @Override
    public final int getMinimumWidth() {
        return cover == null ? 0 : cover.getWidth();
    }

    @Override
    public final void setAlpha(int i) {
    }

    /**
     * The filter is kept for the overlay, where draw applies it, and is also set on coverPaint,
     * which paints the cover and the cover resource bitmap.
     */
    @Override
    public final void setColorFilter(ColorFilter cf) {
        colorFilter = cf;
        coverPaint.setColorFilter(colorFilter);
    }
}
