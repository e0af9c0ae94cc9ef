/*
 * Holds one process-wide unbounded FIFO of Runnables: producers enqueue through addTrackEventTask
 * without waiting, and a consumer in this package drains it with takeTrackEventTask, which blocks
 * until a task arrives.
 */
package com.zaltedex.analytics.manager;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Process-wide FIFO of track tasks; producers add, the single TrackTaskManagerThread takes.
 */
public class TrackTaskManager {

    /**
     * Marked volatile so the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile TrackTaskManager instance;

    private final LinkedBlockingQueue<Runnable> mTrackEventTasks = new LinkedBlockingQueue<>();

    private TrackTaskManager() {
    }

    public static TrackTaskManager getInstance() {
        if (instance == null) {
            synchronized (TrackTaskManager.class) {
                if (instance == null) {
                    instance = new TrackTaskManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加任务到队列尾部，不阻塞调用方
     */
    public void addTrackEventTask(Runnable trackEventTask) {
        // Null tasks are dropped here, because the queue itself rejects null.
        if (trackEventTask != null) {
            mTrackEventTasks.offer(trackEventTask);
        }
    }

    /**
     * 取出队首任务，队列为空时阻塞等待
     */
    Runnable takeTrackEventTask() throws InterruptedException {
        return mTrackEventTasks.take();
    }
}
