package com.torbedor.iReader.PDF.cache;

import android.graphics.Bitmap;

import com.torbedor.iReader.JNI.Pdf;

/**
 * Renders one page of a document for a layout config; registered in RenderManager by getType.
 */
public interface PageRenderer {
    int getType();

    Bitmap renderPage(Pdf doc, int pageIndex, PageLayoutConfig config);

    void reset();
}
