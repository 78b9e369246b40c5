/*
 * Answers whether a prefetched page should still be cached: false once it is the adapter's current
 * page or isPageStillValid rejects it, and true otherwise; the argument is not read.
 */
package com.torbedor.iReader.PDF.ui;

import com.torbedor.iReader.PDF.cache.PageCallback;

final class NextPageCheck implements PageCallback {
    private final int page;

    final PdfPageAdapter adapter;

    NextPageCheck(PdfPageAdapter pdfPageAdapter, int i) {
        adapter = pdfPageAdapter;
        page = i;
    }

    @Override
    public Object evaluate(Object result) {
        Boolean shouldCache;
        if (adapter.currentPage == page || !adapter.isPageStillValid(page)) {
            shouldCache = false;
        } else {
            shouldCache = true;
        }

        return shouldCache;
    }
}
