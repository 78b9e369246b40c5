/*
 * Queues render work so that only the newest request is pending. Each submission clears the queue
 * before adding. runTasks loops forever: it polls with a 60-second timeout, runs what it gets and
 * sleeps 200 ms after every poll. Exceptions from a task are printed, and an OutOfMemoryError also
 * triggers MemoryGuard's low-memory handling. An interrupt during the poll or the sleep ends the
 * loop with InterruptedException.
 */
package com.torbedor.iReader.PDF.cache;

import com.torbedor.iReader.util.TaskExecutor;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Asynchronous task queue for PDF rendering operations.
 */
public final class PdfRenderQueue {

    public static final PdfRenderQueue INSTANCE = new PdfRenderQueue();

    /**
     * The capacity is 50, but submitTask clears before each add, so its submissions leave at most
     * one task waiting.
     */
    ArrayBlockingQueue taskQueue = new ArrayBlockingQueue(50);

    private PdfRenderQueue() {
        Thread t = new Thread(new RenderLoop(this));
    }

    public final synchronized void clearTasks() {
        taskQueue.clear();
    }

    public final synchronized void submitTask(Runnable r) {
        // Clearing first drops any pending request, so only the latest one is rendered.
        taskQueue.clear();
        taskQueue.add(r);
        TaskExecutor.execute(new TaskRunner(this));
    }

    protected final void runTasks() throws InterruptedException {
        Runnable r;
        do {
            try {
                // Returns null after 60 seconds with no task, and the loop then simply waits
                // again.
                r = (Runnable) taskQueue.poll(60L, TimeUnit.SECONDS);
                if (r != null) {
                    try {
                        r.run();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError oom) {
                        oom.printStackTrace();
                        MemoryGuard.INSTANCE.onLowMemory();
                    }
                }
            } finally {
                // Runs after every poll, whether it was empty, succeeded or failed, which spaces
                // consecutive tasks at least 200 ms apart.
                Thread.sleep(200L);
            }
        } while (true);
    }
}
