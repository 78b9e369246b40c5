/*
 * Shared pool for HttpPoster tasks, with at most five threads, each ending after ten idle minutes.
 */
package com.torbedor.iReader.http;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor2 {
    private static ThreadPoolExecutor executor;

    static {
        // A SynchronousQueue holds nothing, so a task arriving while five are busy is rejected
        // with RejectedExecutionException.
        executor = new ThreadPoolExecutor(0, 5, 600L, TimeUnit.SECONDS, new SynchronousQueue<>());
    }

    public static void execute(final Runnable runnable) {
        executor.execute(runnable);
    }
}
