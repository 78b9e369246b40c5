/*
 * Runnable that, when run, asks the gallery's current page view to schedule its tile rendering.
 */
package com.torbedor.iReader.PDF.ui;

final class GalleryRefreshRunnable implements Runnable {
    final PagesGallery gallery;

    GalleryRefreshRunnable(PagesGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public final void run() {
        this.gallery.currentPage.scheduleTileRender();
    }
}
