/*
 * Page listener attached to each PdfPageItem that passes a page's crop matrix to the cached pages
 * on either side of it. The reported index selects those neighbours: each one found loses its
 * tiles and applies the matrix, and then the owning view applies it as well.
 */
package com.torbedor.iReader.PDF.ui;

import android.graphics.Matrix;

import com.torbedor.iReader.PDF.cache.PdfPageListener;

final class PageMatrixCallback implements PdfPageListener {
    final PdfPageAdapter adapter;
    private final PdfPageItem view;

    PageMatrixCallback(PdfPageAdapter adapter, PdfPageItem view) {
        this.adapter = adapter;
        this.view = view;
    }

    @Override
    public final void onResult(Object pageIndex, Object matrix) {
        // Both values arrive untyped; a non-Integer index or a non-Matrix value throws
        // ClassCastException.
        Integer thisIndex = (Integer) pageIndex;
        Matrix cropMatrix = (Matrix) matrix;
        // -50: only clear the tiles of this page's neighbours
        if (thisIndex.intValue() == -50) {
            // Here the neighbours are found from the owning view's pageIndex; below they are found
            // from the reported index. getCachedView returns null for pages that are not cached or
            // whose tag no longer matches.
            PdfPageItem leftItem = (PdfPageItem) this.adapter.getCachedView(this.view.pageIndex - 1);
            if (leftItem != null) {
                leftItem.getPageView().clearTiles();
            }
            PdfPageItem rightItem = (PdfPageItem) this.adapter.getCachedView(this.view.pageIndex + 1);
            if (rightItem != null) {
                rightItem.getPageView().clearTiles();
                return;
            }
            return;
        }
        PdfPageItem neighborLeft = (PdfPageItem) this.adapter.getCachedView(thisIndex.intValue() - 1);
        if (neighborLeft != null) {
            neighborLeft.getPageView().clearTiles();
            neighborLeft.getPageView().applyRemoteMatrix(thisIndex.intValue(), cropMatrix);
        }
        PdfPageItem neighborRight = (PdfPageItem) this.adapter.getCachedView(thisIndex.intValue() + 1);
        if (neighborRight != null) {
            neighborRight.getPageView().clearTiles();
            neighborRight.getPageView().applyRemoteMatrix(thisIndex.intValue(), cropMatrix);
        }
        // The owning view applies the matrix last, after its neighbours, with the same source
        // index.
        this.view.getPageView().applyRemoteMatrix(thisIndex.intValue(), cropMatrix);
    }
}
