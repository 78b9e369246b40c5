/*
 * Process-wide singleton that tracks a low-memory flag for page rendering and calls one optional
 * listener when memory runs short. resetState sets the flag by comparing free heap with the size
 * of one full-screen, 4-byte-per-pixel bitmap. onLowMemory sets the flag unconditionally. isSafe
 * is true only after resetState has run at least once and while the flag is clear.
 */
package com.torbedor.iReader.PDF.cache;

import com.torbedor.iReader.PDF.ui.PdfScreenMetrics;

public final class MemoryGuard {
    public static final MemoryGuard INSTANCE
            = new MemoryGuard();

    private boolean stateReset;
    private boolean lowMemory;
    private Runnable lowMemoryListener;

    private MemoryGuard() {
    }

    /**
     * 1 for high-resolution screens, otherwise 0.
     */
    public static int getRenderMode() {
        return PdfScreenMetrics.isHighResolution() ? 1 : 0;
    }

    public final void clearListener() {
        lowMemoryListener = null;
    }

    public final void setListener(Runnable runnable) {
        lowMemoryListener = runnable;
    }

    public final void resetState() {
        stateReset = true;
        // bytes of one full-screen ARGB bitmap
        int bt = PdfScreenMetrics.getScreenWidth()
                * PdfScreenMetrics.getScreenHeight()
                * 4;
        // Example: 1080 × 1920 × 4 = 8,294,400 bytes. freeMemory counts only free space in the
        // heap allocated so far.
        if (Runtime.getRuntime().freeMemory() <= bt) {
            lowMemory = true;
            String message = "low memory alert@resetState..." + "[" + Runtime
                    .getRuntime().freeMemory() + "/"
                    + Runtime.getRuntime().totalMemory() + "]";
        } else {
            lowMemory = false;
        }
    }

    public final boolean isLowMemory() {
        return lowMemory;
    }

    public final boolean isSafe() {
        return !lowMemory && stateReset;
    }

    public final void onLowMemory() {
        lowMemory = true;
        String message = "low memory alert..." + "[" + Runtime.getRuntime()
                .freeMemory() + "/"
                + Runtime.getRuntime().totalMemory() + "]";
        // Read once into a local, so the null check and the call use the same value.
        Runnable listener = lowMemoryListener;
        if (listener != null) {
            listener.run();
        }
    }
}
