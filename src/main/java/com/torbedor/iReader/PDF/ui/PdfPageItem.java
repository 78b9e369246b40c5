package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.TextView;

import com.torbedor.iReader.PDF.cache.PdfPageListener;
import com.torbedor.iReader.PDF.cache.RenderManager;

/**
 * One gallery cell of the PDF reader: a loading text until the page bitmap arrives, then the
 * zoomable PdfPageView of the page with its annotation overlay.
 */
public final class PdfPageItem extends FrameLayout implements PdfZoomable {
    public int pageIndex;
    private PdfPageView pageView;
    private final TextView statusText;
    private PdfPageListener pageListener;
    private String dataPath;

    public PdfPageItem(Context context, int pageIndex) {
        super(context);
        this.pageIndex = pageIndex;
        setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.WHITE);
        statusText = new TextView(context);
        statusText.setTextColor(Color.GRAY);
        statusText.setGravity(Gravity.CENTER);
        addView(statusText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public final PdfPageView getPageView() {
        return pageView;
    }

    /** The displayed page's matrix, so an overlay can be laid over the page as shown. */
    @Override
    public final Matrix getMatrix() {
        if (pageView != null && pageView.pageBitmap != null) {
            return new Matrix(pageView.getDisplayMatrix());
        }
        return new Matrix();
    }

    public final void setPageListener(PdfPageListener listener) {
        pageListener = listener;
        if (pageView != null) {
            pageView.listener = listener;
        }
    }

    /** The page's annotation file, shown over the page once it is rendered. */
    public final void setDataPath(String path) {
        dataPath = path;
        if (pageView != null) {
            pageView.setFilePath(path);
        }
    }

    public final void setStatusText(String text) {
        statusText.setText(text);
        statusText.setVisibility(VISIBLE);
    }

    public final void setText(String text) {
        statusText.setText(text);
        statusText.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    /** Shows the rendered page, creating its view on the first bitmap. */
    public final void setBitmap(Bitmap bitmap) {
        if (pageView == null) {
            pageView = new PdfPageView(getContext(), pageIndex, RenderManager.defaultRenderer);
            pageView.listener = pageListener;
            addView(pageView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        pageView.setPageBitmap(bitmap);
        pageView.setFilePath(dataPath);
    }

    /** Brings the page view back to the fit-to-width zoom: the fit is worked out again from its bitmap. */
    public final void reset() {
        if (pageView != null) {
            pageView.resetScale();
            if (pageView.pageBitmap != null) {
                pageView.setPageBitmap(pageView.pageBitmap);
            }
        }
    }

    /** Drops the page view and its bitmaps; the cell shows its loading text again. */
    public final void release() {
        if (pageView != null) {
            pageView.recycle();
            removeView(pageView);
            pageView = null;
        }
        statusText.setVisibility(VISIBLE);
    }

    @Override
    public final void recycle() {
        release();
    }

    /** Slides the page in from the side it is coming from: 1 from the right, -1 from the left. */
    public final void animateDirection(int direction) {
        if (direction == 0) {
            return;
        }
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.3f * direction,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        anim.setDuration(200L);
        startAnimation(anim);
    }
}
