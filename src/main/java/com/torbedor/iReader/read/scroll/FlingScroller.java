/*
 * Runs a two-axis fling animation. Each axis is an independent ScrollAxis; the caller calls
 * computeScrollOffset on each frame and then reads getCurrX and getCurrY. The constructor sets the
 * static friction that every ScrollAxis shares, so a scroller must be built before any fling
 * starts. startScroll arms both axes, and computeScrollOffset steps each unfinished axis through
 * its phases until both are finished.
 */
package com.torbedor.iReader.read.scroll;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public final class FlingScroller {
    private static final int SCROLL_MODE = 0;
    private static final int FLING_MODE = 1;
    private ScrollAxis horizontal = new ScrollAxis();
    private ScrollAxis vertical = new ScrollAxis();
    private int mode;
    private final Interpolator interpolator = null;

    public FlingScroller(final Context context) {
        // Density times 160 gives pixels per inch, so density 2.0 gives 320.
        final float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
        // atrito: ppi × gravidade em polegadas/s² × atrito de rolagem do sistema
        ScrollAxis.sFlingFriction = ppi * 386.0878f * ViewConfiguration.getScrollFriction();

        horizontal.resetDeceleration();
        vertical.resetDeceleration();
    }

    /**
     * Starts a fling on both axes. Velocities are in pixels per second, and each min/max pair
     * bounds where that axis may stop.
     */
    public final void startScroll(int startX, int startY, int velocityX, int velocityY,
                                 int minX, int maxX, int minY, int maxY) {
        mode = FLING_MODE;
        horizontal.startFling(startX, velocityX, minX, maxX);
        vertical.startFling(startY, velocityY, minY, maxY);
    }

    public final boolean isFinished() {
        return horizontal.finished && vertical.finished;
    }

    public final int getCurrX() {
        return horizontal.curr;
    }

    public final int getCurrY() {
        return vertical.curr;
    }

    /**
     * Returns false only when both axes are already finished. Otherwise it advances them and
     * returns true, including on the frame where they finish, so callers keep going until they get
     * false.
     */
    public final boolean computeScrollOffset() {
        if (isFinished()) {
            return false;
        }
        switch (mode) {
            case SCROLL_MODE:
                final long time = AnimationUtils.currentAnimationTimeMillis();
                final long elapsedTime = time - horizontal.startTime;
                final int duration = horizontal.duration;
                if (elapsedTime < duration) {
                    float q = (float) (elapsedTime) / duration;
                    if (interpolator == null)
                        q = ViscousInterpolator.viscousFluid(q);
                    else
                        q = interpolator.getInterpolation(q);
                    // Both axes share the horizontal axis's timing, so they move in step.
                    horizontal.update(q);
                    vertical.update(q);
                } else {
                    abortAnimation();
                }
                break;
            case FLING_MODE:
                if (!horizontal.finished) {
                    // updatePosition returns false once the current phase's time is up.
                    // advanceState then either starts the next phase or reports that none is left,
                    // and the axis snaps to its final position.
                    if (!horizontal.updatePosition()) {
                        if (!horizontal.advanceState()) {
                            horizontal.finish();
                        }
                    }
                }
                if (!vertical.finished) {
                    if (!vertical.updatePosition()) {
                        if (!vertical.advanceState()) {
                            vertical.finish();
                        }
                    }
                }
                break;
        }
        return true;
    }

    public final void abortAnimation() {
        horizontal.finish();
        vertical.finish();
    }
}
