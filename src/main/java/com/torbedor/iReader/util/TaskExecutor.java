package com.torbedor.iReader.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** A shared pool for background work; tasks beyond its threads wait in its queue. */
public final class TaskExecutor {
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    private TaskExecutor() {
    }

    public static Future submit(Runnable runnable) {
        return executor.submit(runnable);
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
