package com.main.work;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkThreadPoll {

    /**
     * Reuses idle threads, otherwise starts a new thread per task without limit.
     */
    public static ExecutorService pool = Executors.newCachedThreadPool();

    public static void doWork(Runnable runnable) {
        pool.execute(runnable);
    }
}
