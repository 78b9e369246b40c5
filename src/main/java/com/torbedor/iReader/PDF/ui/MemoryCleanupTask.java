package com.torbedor.iReader.PDF.ui;

/**
 * MemoryGuard's low-memory listener: asks the reader to reload, which frees every page bitmap.
 */
final class MemoryCleanupTask implements Runnable {
    final ActivityPDF activity;

    MemoryCleanupTask(ActivityPDF activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.scheduleReload();
    }
}
