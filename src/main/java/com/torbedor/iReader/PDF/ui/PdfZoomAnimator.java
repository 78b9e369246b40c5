/*
 * Animates a zoom over 200 ms by reposting itself to the page view's handler. Each run caps
 * elapsed time at 200, zooms with forceAlign to startScale + scaleStep × elapsed around the pivot,
 * and stops after the run that reaches the cap. For example, a start of 2, a step of 0.01 and 120
 * ms elapsed give 3.2.
 */
package com.torbedor.iReader.PDF.ui;

final class PdfZoomAnimator implements Runnable {
    private final float duration;
    private final long startTime;
    private final float startScale;
    private final float scaleStep;
    private final float pivotX;
    private final float pivotY;

    PdfZoomAnimator(PdfPageView owner, long startTime, float startScale, float scaleStep, float pivotX, float pivotY) {
        this.owner = owner;
        this.duration = 200.0f;
        this.startTime = startTime;
        this.startScale = startScale;
        this.scaleStep = scaleStep;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    public final void run() {
        // The cap makes the last run land exactly on the target, because animateZoom sets the step
        // to the difference divided by 200.
        float progress = Math.min(this.duration, System.currentTimeMillis() - this.startTime);
        this.owner.zoomAt(this.startScale + (this.scaleStep * progress), this.pivotX, this.pivotY, true);
        if (progress < this.duration) {
            this.owner.handler.post(this);
        }
    }

    final PdfPageView owner;
}
