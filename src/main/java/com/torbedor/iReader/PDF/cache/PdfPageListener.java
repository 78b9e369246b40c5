package com.torbedor.iReader.PDF.cache;

/**
 * Two-argument callback: a page index and its matrix, or a ready flag and a thumbnail path.
 */
public interface PdfPageListener {
    void onResult(Object first, Object second);
}
