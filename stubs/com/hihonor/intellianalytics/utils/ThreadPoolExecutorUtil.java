/*
 * Stands in for the intelligence-analytics SDK's class
 * com.hihonor.intellianalytics.utils.ThreadPoolExecutorUtil: the process-wide worker pool that
 * plugin SDK handlers hand service tasks to.
 */
package com.hihonor.intellianalytics.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPoolExecutorUtil {
    private static final ThreadPoolExecutorUtil INSTANCE = new ThreadPoolExecutorUtil();

    private final ExecutorService threadPool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "intellianalytics-pool");
        thread.setDaemon(true);
        return thread;
    });

    private ThreadPoolExecutorUtil() {
    }

    public static ThreadPoolExecutorUtil getInstance() {
        return INSTANCE;
    }

    public ExecutorService getThreadPool() {
        return threadPool;
    }
}
