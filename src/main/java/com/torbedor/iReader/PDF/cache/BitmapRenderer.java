/*
 * A page renderer, registered under type 2, that renders one PDF page into a newly allocated
 * RGB_565 bitmap at a computed scale. The scale comes from PdfScale.fitScaleToSize through the
 * config. In fit-width mode it is instead the screen width divided by the page width, less the top
 * and bottom margin fractions. reset clears the margins and the initialized flag.
 */
package com.torbedor.iReader.PDF.cache;

import android.graphics.Bitmap;

import com.torbedor.iReader.JNI.Pdf;

import com.torbedor.iReader.PDF.ui.PdfScreenMetrics;

public final class BitmapRenderer implements PageRenderer {
    private float marginTop;
    private float marginBottom;
    private boolean initialized;

    @Override
    public final int getType() {
        return 2;
    }

    @Override
    public final Bitmap renderPage(Pdf doc, int pageIndex, 
            PageLayoutConfig config) {
        Bitmap result = null;
        int attempt = 0;
        // one retry if rendering fails
        while ((result == null) && ((attempt <= 1))) {
            try {
                Pdf.Size size = new Pdf.Size();
                doc.getPageSize(pageIndex, size);
                PdfScale.fitScaleToSize(size, config);
                float scale = config.getScale();
                if (config.isFitWidth()) {
                    // With both margins 0, as after reset, v is 1 and the scale is screen width
                    // over page width, e.g. 1080 / 540 = 2.0.
                    float v = 1.0f - marginTop - marginBottom;
                    float scaleForFitWidth = PdfScreenMetrics.getScreenWidth() * 1.0f
                            / (v * size.width);
                    scale = scaleForFitWidth;
                }
                // size is overwritten with the pixel dimensions, which then size the bitmap and
                // are passed to the native render.
                size.width = ((int) (size.width * scale));
                size.height = ((int) (size.height * scale));
                Bitmap bitmap = BitmapAllocator.createBitmap(size.width,
                        size.height, Bitmap.Config.RGB_565);
                // The native side takes the scale in thousandths: 1.5 becomes 1500.
                int nativeScale = (int) (scale * 1000);
                doc.renderPdfPage(bitmap, pageIndex, nativeScale, 0, 0,
                        0, false, size);
                String message = "page size..." + size.width + "," + size.height;
                result = bitmap;
            } catch (Exception tx) {
                ++attempt;
            }
        }
        
        return result;
    }

    @Override
    public final void reset() {
        initialized = false;
        marginTop = 0.0f;
        marginBottom = 0.0f;
    }
}
