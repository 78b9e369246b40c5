package com.torbedor.iReader.PDF.ui;

/**
 * A gallery child holding page bitmaps that the gallery can drop when it refreshes its children.
 */
public interface PdfZoomable {
    void recycle();
}
