/*
 * Runnable that, when run, asks the gallery's current page view to schedule its tile rendering.
 */
package com.torbedor.iReader.PDF.ui;

final class DoubleTapResetRunnable implements Runnable {
    final GalleryGestureListener parent;

    DoubleTapResetRunnable(GalleryGestureListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.gallery.currentPage.scheduleTileRender();
    }
}
