package com.zaltedex.analytics.manager;

import com.velvilor.wallet.base.appertizers.SPLog;

/**
 * Worker loop: runs the queued track tasks one after another, so database and upload work stays
 * off the caller's thread and is never concurrent.
 */
public class TrackTaskManagerThread implements Runnable {

    private final TrackTaskManager mTrackTaskManager;

    public TrackTaskManagerThread() {
        mTrackTaskManager = TrackTaskManager.getInstance();
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            Runnable task;
            try {
                task = mTrackTaskManager.takeTrackEventTask();
            } catch (InterruptedException e) {
                SPLog.w("TRACK", "track task thread interrupted");
                // take() cleared the flag; setting it again lets the thread's owner still see the
                // interrupt.
                Thread.currentThread().interrupt();
                return;
            }
            try {
                // The next task starts only after this one returns, in queue order.
                task.run();
            } catch (Exception e) {
                // One failing task must not stop the queue.
                e.printStackTrace();
            }
        }
    }
}
