package com.torbedor.iReader.PDF.cache;

import android.graphics.Bitmap;

import com.torbedor.iReader.JNI.Pdf;

/**
 * Renders a page into the fixed size of the layout config (thumbnails): the page is scaled to the
 * config width; with cropping the part below the config height is cut off, without it the whole
 * page is fitted into the box.
 */
public final class NativePageRenderer implements PageRenderer {

    @Override
    public final int getType() {
        return 1;
    }

    @Override
    public final Bitmap renderPage(Pdf doc, int pageIndex, PageLayoutConfig config) {
        Pdf.Size size = new Pdf.Size();
        doc.getPageSize(pageIndex, size);
        if (size.width <= 0 || size.height <= 0 || config.getWidth() <= 0 || config.getHeight() <= 0) {
            return null;
        }
        float scale = (float) config.getWidth() / size.width;
        if (!config.isCropping()) {
            scale = Math.min(scale, (float) config.getHeight() / size.height);
        }
        config.setScale(scale);
        Pdf.Size scaled = new Pdf.Size();
        scaled.width = (int) (size.width * scale);
        scaled.height = (int) (size.height * scale);
        Bitmap bitmap = BitmapAllocator.createBitmap(Math.min(config.getWidth(), scaled.width),
                Math.min(config.getHeight(), scaled.height), Bitmap.Config.RGB_565);
        doc.renderPdfPage(bitmap, pageIndex, (int) (scale * 1000), 0, 0, 0, false, scaled);
        return bitmap;
    }

    @Override
    public final void reset() {
    }
}
