package com.torbedor.iReader.PDF.cache;

import android.graphics.Bitmap;

import com.torbedor.iReader.JNI.Pdf;

/**
 * Renders the visible part of a zoomed page at full resolution for PdfPageView. One renderer serves
 * the open document; the page views select their page before asking for a tile.
 */
public final class PdfRenderer {
    private final Pdf pdf;
    private int page;

    public PdfRenderer(Pdf pdf) {
        this.pdf = pdf;
    }

    public final synchronized void selectPage(int page) {
        this.page = page;
    }

    /**
     * The tile is the part of the page given by fractions of its size, rendered at the page scale
     * that fits baseWidth times zoom.
     */
    public final synchronized Bitmap renderTile(float top, float left, float width, float height,
                                                float zoom, int baseWidth) {
        Pdf.Size size = new Pdf.Size();
        pdf.getPageSize(page, size);
        if (size.width <= 0 || size.height <= 0) {
            return null;
        }
        float scale = (float) baseWidth / size.width * zoom;
        Pdf.Size full = new Pdf.Size();
        full.width = (int) (size.width * scale);
        full.height = (int) (size.height * scale);
        int tileWidth = Math.max(1, (int) (full.width * width));
        int tileHeight = Math.max(1, (int) (full.height * height));
        Bitmap tile = BitmapAllocator.createBitmap(tileWidth, tileHeight, Bitmap.Config.RGB_565);
        pdf.renderPdfPage(tile, page, (int) (scale * 1000), (int) (full.width * left),
                (int) (full.height * top), 0, false, full);
        return tile;
    }
}
