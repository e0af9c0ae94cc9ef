/*
 * Singleton thread pool for image loading tasks, created on the first getInstance call and sized
 * from the CPU count, with threads named "SPImageLoader #1", "#2" and so on.
 */
package com.velvilor.wallet.base.imageloader;

import android.support.annotation.NonNull;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 描述:图片加载线程池，所有加载任务共用一个
 */
public final class SPImageThreadPoolExecutor extends ThreadPoolExecutor {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 4 CPUs the pool keeps 5 core threads and allows 9 at most; queued tasks wait in an
     * unbounded queue.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final long KEEP_ALIVE_SECONDS = 10L;

    private static volatile SPImageThreadPoolExecutor sInstance;

    private SPImageThreadPoolExecutor() {
        super(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    private final AtomicInteger mCount = new AtomicInteger(1);

                    @Override
                    public Thread newThread(@NonNull Runnable r) {
                        return new Thread(r, "SPImageLoader #" + mCount.getAndIncrement());
                    }
                });
        // Core threads also end after 10 idle seconds, so an idle pool holds none.
        allowCoreThreadTimeOut(true);
    }

    public static SPImageThreadPoolExecutor getInstance() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second check inside it stops two threads that both saw null from creating two pools.
        if (sInstance == null) {
            synchronized (SPImageThreadPoolExecutor.class) {
                if (sInstance == null) {
                    sInstance = new SPImageThreadPoolExecutor();
                }
            }
        }
        return sInstance;
    }
}
