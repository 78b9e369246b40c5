/*
 * Holds one thumbnail cell of the page strip, inflating a layout with the thumbnail image and a
 * focus cover. It can be reused for another page, given a bitmap, and have its border shown or
 * hidden. setPage clears the old image and focus, so a reused cell shows nothing stale until
 * setThumbBitmap supplies the new page's bitmap.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vellelor.iReader.one_HUANGTUBAYE.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.util.CommonUtil;

public final class PdfThumbView extends RelativeLayout {
    /**
     * Cell size of 76×100 dp, converted to pixels once from the application context when the class
     * loads.
     */
    public static final int THUMB_WIDTH = CommonUtil.dipToPxInt(APP.getAppContext(), 76);
    public static final int THUMB_HEIGHT = CommonUtil.dipToPxInt(APP.getAppContext(), 100);
    private ImageView focusCover;
    private int pageIndex;
    private ImageView thumbView;

    public PdfThumbView(Context context, int page) {
        super(context);
        this.pageIndex = page;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pdf_thumbpageitemview, this);
        this.thumbView = (ImageView) view.findViewById(R.id.ivThumb);
        this.focusCover = (ImageView) view.findViewById(R.id.ivFocusCover);
    }

    public final void setPage(int page) {
        this.thumbView.setImageBitmap(null);
        this.pageIndex = page;
        setFocused(false);
    }

    public final void setThumbBitmap(Bitmap bitmap) {
        this.thumbView.setImageBitmap(bitmap);
    }

    public final void setFocused(boolean focused) {
        if (focused) {
            ImageView v = this.focusCover;
            v.setImageResource(R.drawable.pdf_thumb_border);
            // 0 is View.VISIBLE.
            v.setVisibility(0);
            return;
        }
        ImageView v2 = this.focusCover;
        // Hiding clears the border image and uses 8, View.GONE, so the cover takes no layout
        // space.
        v2.setImageBitmap(null);
        v2.setVisibility(8);
    }
}
