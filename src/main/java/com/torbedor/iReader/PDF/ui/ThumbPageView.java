/*
 * Thumbnail cell that inflates a layout holding a thumbnail image, a page-number drawable, a tip
 * label and a selection cover. setThumbSize fixes the wrapper's height from its width using a
 * constant ratio. bindPage reads the page index from the view's Integer tag, so the tag and the
 * size must be set before binding.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReader.one_HUANGTUBAYE.R;

public final class ThumbPageView extends RelativeLayout {
    private int thumbHeight;
    private final float aspectRatio = 1.3671497f;
    private int pageIndex;
    private ImageView selectedCover;
    private ImageView thumbImage;
    private View thumbWrapper;
    private ImageView thumbView;
    private TextView tipText;

    public ThumbPageView(Context context, int pageIndex) {
        super(context);
        this.pageIndex = pageIndex;
        View root = LayoutInflater.from(getContext()).inflate(R.layout.pdf_chapthumbpageitem, this);
        this.thumbWrapper = root.findViewById(R.id.ivThumbWrapper);
        this.thumbView = (ImageView) root.findViewById(R.id.ivThumb);
        this.tipText = (TextView) root.findViewById(R.id.tvPageTip);
        this.thumbImage = (ImageView) root.findViewById(R.id.ivThumbImage);
        this.selectedCover = (ImageView) root.findViewById(R.id.ivSelectedCover);
    }

    public final void setThumbSize(int viewWidth) {
        // Example: a width of 100 gives (int) 136.71 = 136.
        this.thumbHeight = (int) (1.3671497f * viewWidth);
        this.thumbWrapper.setLayoutParams(new RelativeLayout.LayoutParams(viewWidth, this.thumbHeight));
    }

    public final void bindPage(Bitmap thumb, int currentPage) {
        // The tag must be an Integer page index; a missing tag throws on unboxing.
        int page = (Integer) getTag();
        // The label is the one-based page number at the medium font size; thumbHeight is still 0
        // if setThumbSize has not run.
        PageNumberDrawable numDrawable = new PageNumberDrawable(
                String.valueOf(1 + page),
                getResources().getDimensionPixelSize(R.dimen.font_size_medium),
                this.thumbHeight);
        // Only the current page shows the border on its cover; other pages have the cover cleared,
        // so a rebound view loses an old border.
        if (currentPage == page) {
            this.selectedCover.setImageResource(R.drawable.pdf_thumb_border);
        } else {
            this.selectedCover.setImageBitmap(null);
        }
        this.thumbView.setImageDrawable(numDrawable);
        this.thumbImage.setImageBitmap(thumb);
    }

    public final void setPageTip(int pageNumber) {
        // Shows the one-based number, e.g. 0 shows 1.
        this.tipText.setText(new StringBuilder(String.valueOf(pageNumber + 1)).toString());
    }

    @Override
    public final void finalize() {
        String msg = "pdf thumb page view...finialized:" + this.pageIndex;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
