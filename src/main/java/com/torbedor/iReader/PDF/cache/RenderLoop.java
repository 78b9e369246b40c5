package com.torbedor.iReader.PDF.cache;

/**
 * Body of a dedicated render thread: runs the queue's tasks until interrupted.
 */
final class RenderLoop implements Runnable {
    private final PdfRenderQueue queue;

    RenderLoop(PdfRenderQueue queue) {
        this.queue = queue;
    }

    @Override
    public final void run() {
        try {
            queue.runTasks();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
