package com.torbedor.iReader.PDF.cache;

/**
 * Executor job started per submitted render: runs the newest pending task, if any is left.
 */
final class TaskRunner implements Runnable {
    private final PdfRenderQueue queue;

    TaskRunner(PdfRenderQueue queue) {
        this.queue = queue;
    }

    @Override
    public final void run() {
        Runnable r = (Runnable) queue.taskQueue.poll();
        if (r == null) {
            return;
        }
        try {
            r.run();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            MemoryGuard.INSTANCE.onLowMemory();
        }
    }
}
