/*
 * Runs one frame of a fling: it reads the scroller's position, moves the page there with a warp
 * translation, and reposts itself. When scrolling was stopped or the scroller has finished, it
 * clears the flag and requests a sharp tile instead.
 */
package com.torbedor.iReader.PDF.ui;

final class PdfScrollTask implements Runnable {
    private final float[] matrixValues;

    PdfScrollTask(PdfPageView owner, float[] matrixValues) {
        this.owner = owner;
        this.matrixValues = matrixValues;
    }

    @Override
    public final void run() {
        if (!this.owner.scrolling || this.owner.scroller.isFinished() || !this.owner.scroller.computeScrollOffset()) {
            this.owner.scrolling = false;
            this.owner.scheduleTileRender();
            return;
        }
        int _x = this.owner.scroller.getCurrX();
        int _y = this.owner.scroller.getCurrY();
        // The array filled by fling is refreshed with the current translation, so the shift is the
        // target position minus the current one.
        this.owner.getDisplayMatrix().getValues(this.matrixValues);
        this.owner.translate((float) (_x - this.matrixValues[2]), (float) (_y - this.matrixValues[5]), true);
        this.owner.handler.post(this);
    }

    final PdfPageView owner;
}
