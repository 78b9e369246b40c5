/*
 * A validator that stays true only while the thumbnail view's tag still equals its page, which
 * lets ThumbCache drop a result for a rebound view; the argument is not read.
 */
package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.PDF.cache.PageCallback;

final class ThumbTagCheck implements PageCallback {
    final PdfThumbAdapter adapter;
    private final PdfThumbView view;
    private final int page;

    ThumbTagCheck(PdfThumbAdapter pdfthumbadapter, PdfThumbView pdfthumbview, int i) {
        adapter = pdfthumbadapter;
        view = pdfthumbview;
        page = i;
    }

    @Override
    public Object evaluate(Object obj) {
        Boolean boolean1 = Boolean.valueOf(true);
        if (!view.getTag().equals(page)) {
            boolean1 = Boolean.valueOf(false);
        }
        return boolean1;
    }
}
