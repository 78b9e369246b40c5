/*
 * WebView for HTML books that reports its scroll position as fractions of the scroll range and can
 * scroll back to such fractions. loadUrl routes addresses: pages from the local proxy load inside
 * the view, and other addresses are handed to the system as ACTION_VIEW intents. A scale set with
 * setPendingInitialScale applies to one load.
 */
package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.torbedor.iReader.localserver.LocalProxy;

/**
 *         html书籍WebView
 */
public class BookView_Web extends WebView {

    public BookView_Web(Context context) {
        super(context);
    }

    public BookView_Web(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookView_Web(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Position divided by range, 0 when either is zero: scrollX 300 of a 1200 range gives 0.25.
     */
    public final float getHorizontalScrollProgress() {

        float ret = 0f;
        int max = computeHorizontalScrollRange();
        int pos = getScrollX();
        if (max > 0 && pos > 0) {
            ret = (float) pos / (float) max;
        }
        return ret;
    }

    /**
     * Inverse of the progress getters, truncated to whole pixels: y 0.5 of a 4000 range scrolls to
     * 2000.
     */
    public final void scrollToFraction(float x, float y) {
        scrollTo((int) (computeHorizontalScrollRange() * x),
                (int) (computeVerticalScrollRange() * y));
        invalidate();
    }

    private int pendingInitialScale;

    public final void setPendingInitialScale(int scale) {
        pendingInitialScale = scale;
    }

    public final float getVerticalScrollProgress() {
        float ret = 0f;
        int pos = getScrollY();
        int max = computeVerticalScrollRange();
        if (pos > 0 && max > 0) {
            ret = (float) pos / (float) max;
        }
        return ret;
    }

    @Override
    public void loadUrl(String url) {

        LocalProxy lp = LocalProxy.getInstance();

        // An empty URL, or one equal to the proxy URL ignoring case, first gets a centred bold
        // placeholder page showing the URL; only the empty case stops there.
        if (url == null || url.length() <= 0
                || lp.getUrl().equalsIgnoreCase(url)) {
            String data = "<html><body><table width='100%25' height='100%25' border=0><tr><td align=center valign=middle><b><br><br>"
                    + String.format("%s", url) + "</b></td></tr></table></body></html>";
            loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        }
        if (url == null || url.length() <= 0) {
            return;
        }

        // 只在 WebView 中加载本地服务器的页面,其余交给系统打开
        if (!url.toLowerCase().contains("b10/app")
                && url.toLowerCase().contains(lp.getUrl())) {
            // A pending scale of zero or more applies to this load and is then reset to -1; later
            // loads keep the current zoom as a percentage, e.g. scale 1.5 gives 150.
            if (pendingInitialScale >= 0) {
                setInitialScale(pendingInitialScale);
                pendingInitialScale = -1;
            } else {
                setInitialScale((int) (getScale() * 100));
            }
            super.loadUrl(url);
        } else {
            Uri targetUrl = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, targetUrl);
            getContext().startActivity(intent);
        }
    }
}
