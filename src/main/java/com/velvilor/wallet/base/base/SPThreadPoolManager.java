/*
 * One lazily created pool, shared by callers through getInstance; execute ignores null tasks, and
 * getInnerExecutor hands out the same pool to APIs that take an Executor.
 */
package com.velvilor.wallet.base.base;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The wallet's shared pool for background work (cache writes, analytics, crypto calls...).
 */
public final class SPThreadPoolManager {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Gives 2 to 4 core threads: 8 CPUs give min(7, 4) = 4, while 2 CPUs give min(1, 4) = 1, which
     * is raised to 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final long KEEP_ALIVE_SECONDS = 30L;

    private final ThreadPoolExecutor mExecutor;

    private SPThreadPoolManager() {
        // Math.max keeps the maximum at least as large as the core size, as ThreadPoolExecutor
        // requires; waiting tasks sit in an unbounded queue.
        mExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, Math.max(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE),
                KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    private final AtomicInteger mCount = new AtomicInteger(1);

                    @Override
                    public Thread newThread(@NonNull Runnable r) {
                        return new Thread(r, "SPThreadPool #" + mCount.getAndIncrement());
                    }
                });
        // Lets even core threads end after 30 idle seconds, so an unused pool holds no threads.
        mExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * The holder class is loaded on the first getInstance call, which makes creation lazy and
     * thread-safe without locking.
     */
    private static final class SingletonHolder {
        private static final SPThreadPoolManager INSTANCE = new SPThreadPoolManager();
    }

    public static SPThreadPoolManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            mExecutor.execute(runnable);
        }
    }

    /**
     * The pool itself, e.g. for {@code AsyncTask.executeOnExecutor}.
     */
    public Executor getInnerExecutor() {
        return mExecutor;
    }
}
