/*
 * Moves one axis: a fling at constant deceleration, optionally followed by a sine-shaped overshoot
 * and a bounce at a boundary. startFling sets start, velocity, acceleration, duration and
 * finalPos. updatePosition then computes curr from the time since startTime, and advanceState
 * switches state toward the bounce when a phase's duration runs out. Durations are in milliseconds
 * while velocities are per second, which is where the factors of 1000 come from.
 */
package com.torbedor.iReader.read.scroll;

import android.view.animation.AnimationUtils;

final class ScrollAxis {
    /**
     * Used as the bounce deceleration: the factor each bounce keeps of the velocity.
     */
    private static final float END_TENSION = 0.16f;
    private static final int FLING_MODE = 0;
    private static final int TO_EDGE = 0;
    private static final int TO_BOUNDARY = 1;
    private static final int TO_BOUNCE = 2;
    // 回弹运动的角频率 (5π)
    private static final float BOUNCE_FREQUENCY = 15.707964f;
    /**
     * Friction in px/s², shared by every axis and set by FlingScroller's constructor.
     */
    static float sFlingFriction;
    int curr;
    int finalPos;
    int start;
    long startTime;
    int velocity;
    int duration;
    boolean finished = true;
    /**
     * acceleration is in px/s² and always opposes the starting velocity; currentVelocity is
     * refreshed by each updatePosition call.
     */
    float acceleration, currentVelocity;
    private int overDistance;
    private float deceleration = END_TENSION;
    private int state = TO_EDGE;

    /**
     * Solves x - x0 = v·t + a·t²/2 for t and returns milliseconds, or 0 when the discriminant is
     * negative. With x0 0, x 100, v 1000 and a -2000: delta = 600000, root = -774.6, and (-1000 +
     * 774.6)·1000 / -2000 gives 112 ms.
     */
    private static int splineDuration(final int x0, final int x, final float velocity,
                                      final float acceleration) {
        float delta = velocity * velocity - (x0 - x) * (2.0f * acceleration);
        int duration = 0;
        if (delta >= 0) {
            float root = (float) Math.sqrt(delta);
            root = acceleration < 0.0f ? -root : root;
            duration = (int) ((-velocity - root) * 1000 / acceleration);
        }
        return duration;
    }

    /**
     * Impulso duração é de 200 ms para todas as tensões.
     */
    private void startBounce(int from, int boundary, final boolean positive) {
        finished = false;
        state = TO_BOUNCE;
        finalPos = boundary;
        start = boundary;
        duration = 200;// constante para simplificar
        // Moving startTime back 100 ms puts the sine at its peak. updatePosition therefore starts
        // at from, and by the 200 ms mark sin has fallen from 1 to 0, so curr reaches the
        // boundary.
        startTime -= 100 /* duration / 2 */;
        // The velocity is the amplitude times the frequency: from 130 and boundary 100 give 30 ×
        // 5π ≈ 471.
        velocity = (int) ((positive ? 1.0 : -1.0) * (Math.abs(boundary - from) * BOUNCE_FREQUENCY));
    }

    /**
     * Termina o mais próximo limite com o consecutivo impulso acção.
     */
    private boolean springBack(final int start, final int min, final int max) {
        // Returns true only when start lies outside [min, max] and a bounce has begun; otherwise
        // the axis stays finished.
        finished = true;
        this.start = start;
        velocity = 0;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        duration = 0;
        if (start < min) {
            startBounce(start, min, false);
        } else if (start > max) {
            startBounce(start, max, true);
        }
        return !finished;
    }

    private void adjustDuration() {
        // 振幅小于越界距离时直接回弹, 否则先越过边界
        float amplitude = velocity / BOUNCE_FREQUENCY;
        if (Math.abs(amplitude) < overDistance) {
            state = TO_BOUNCE;
            finalPos = start;
            duration = 200;
        } else {
            state = TO_BOUNDARY;
            int over = velocity > 0 ? overDistance : -overDistance;
            finalPos = start + over;
            // asin(over/amplitude)/ω is the time the sine takes to reach over, in ms. Over 50 with
            // amplitude 100 gives asin(0.5) = π/6, then /5π gives about 33 ms.
            duration = (int) (Math.asin(over / amplitude) * 1000.0 / BOUNCE_FREQUENCY);
        }
    }

    final void finish() {
        curr = finalPos;
        finished = true;
    }

    final void update(final float q) {
        // Linear blend by q: start 0, finalPos 200 and q 0.25 give 50.
        curr = start + Math.round((finalPos - start) * q);
    }

    final void resetDeceleration() {
        deceleration = END_TENSION;
    }

    /**
     * Called after updatePosition reports the phase over. It returns false when no further phase
     * follows, and true after the next phase has started and curr has been refreshed.
     */
    final boolean advanceState() {
        switch (state) {
            case TO_EDGE:
                // t is how long the fling would take to stop by itself. If the phase ended sooner,
                // the axis reached a limit while still moving and carries its remaining velocity
                // into the next phase.
                final int t = (int) (-1000.0f * velocity / acceleration);
                if (duration < t) {
                    start = finalPos;
                    // For example, v 1000, a -2000 and 112 ms leave 1000 - 224 = 776.
                    velocity += acceleration * duration / 1000;
                    startTime += duration;
                    adjustDuration();
                } else {
                    return false;
                }
                break;
            case TO_BOUNDARY:
                startTime += duration;
                // Bounces from finalPos back toward the position one overDistance behind it,
                // against the direction of motion.
                startBounce(finalPos, finalPos - (velocity > 0 ? overDistance : -overDistance), velocity > 0);
                break;
            case TO_BOUNCE:
                // Keeps 16% of the velocity, so 471 becomes 75.
                velocity *= deceleration;
                if (Math.abs(velocity) < Float.MAX_VALUE) {
                    return false;
                }
                startTime += duration;
        }
        updatePosition();
        return true;
    }

    final void startFling(int start, int velocity, final int min, final int max) {
        state = FLING_MODE;
        overDistance = 0;
        finished = false;
        this.start = start;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        this.velocity = velocity;
        // A zero velocity counts as non-positive here, so acceleration is positive and both the
        // duration and the travel are 0.
        acceleration = velocity > 0 ? -sFlingFriction : sFlingFriction;
        // The stopping time is -v/a seconds, so v 1000 with a -2000 gives 500 ms.
        duration = (int) (-1000.0f * velocity / acceleration);
        // 匀减速运动的终点: x = x0 - v² / (2a)
        finalPos = start - Math.round(velocity * velocity / (2.0f * acceleration));
        // A stop past a limit is clamped to that limit, and the duration becomes the time to reach
        // it. A fling that would travel 250 px with max 100 ends at 100 after 112 ms instead of
        // 500 ms.
        if (finalPos < min) {
            finalPos = min;
            duration = splineDuration(this.start, min, this.velocity, acceleration);
        }
        if (finalPos > max) {
            finalPos = max;
            duration = splineDuration(this.start, max, this.velocity, acceleration);
        }
        // A start already past max is handed to springBack with max as its start.
        if (start > max) {
            if (start >= max+0) {
                springBack(max+0, min, max);
            } else if (velocity <= 0) {
                springBack(start, min, max);
            } else {
                long now = AnimationUtils.currentAnimationTimeMillis();
                double time = Math.atan((start - max) * BOUNCE_FREQUENCY / velocity) / BOUNCE_FREQUENCY;
                startTime = (int) (now - 1000.0 * time);
                this.start = max;
                this.velocity = (int) (velocity / Math.cos(time * BOUNCE_FREQUENCY));
                adjustDuration();
            }
        } else if (start < min) {
            if (start <= min+0) {
                springBack(min+0, min, max);
            } else if (velocity >= 0) {
                springBack(start, min, max);
            } else {
                long now = AnimationUtils.currentAnimationTimeMillis();
                double time = Math.atan((start - min) * BOUNCE_FREQUENCY / velocity) / BOUNCE_FREQUENCY;
                startTime = (int) (now - 1000.0 * time);
                this.start = min;
                this.velocity = (int) (velocity / Math.cos(time * BOUNCE_FREQUENCY));
                adjustDuration();
            }
        }
    }

    /**
     * Returns false once the phase's duration has passed and leaves curr at its last value.
     * Otherwise it sets curr from the elapsed time using the current phase's motion law.
     */
    final boolean updatePosition() {
        final long time = AnimationUtils.currentAnimationTimeMillis();
        final long diff = time - startTime;
        double distance;
        if (diff > duration) {
            return false;
        }
        float t = diff / 1000f;
        // FLING_MODE has the same value as TO_EDGE, so this branch covers the fling phase; both
        // bounce phases use the sine.
        if (state == FLING_MODE) {
            currentVelocity = velocity + acceleration * t;
            // With v 1000, a -2000 and t 0.1 s, the distance is 100 - 10 = 90 px.
            distance = velocity * t + acceleration * t * t / 2;
        } else {
            t = t * BOUNCE_FREQUENCY;
            currentVelocity = velocity * (float) Math.cos(t);
            distance = velocity / BOUNCE_FREQUENCY * Math.sin(t);
        }
        // The distance is truncated toward zero before it is added to start.
        curr = start + (int) distance;
        return true;
    }
}
