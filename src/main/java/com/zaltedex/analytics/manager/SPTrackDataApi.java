/*
 * A process-wide singleton that passes tracking events to a task queue: each addTrackEvent wraps a
 * call to SPTrackMessages in a Runnable and hands it to TrackTaskManager instead of enqueuing on
 * the caller's thread. Its constructor starts the queue thread and registers the connectivity
 * receiver, whose connect handler calls back into sharedInstance.
 */
package com.zaltedex.analytics.manager;

import android.content.Context;

import com.velvilor.wallet.base.appertizers.SPLog;

import org.json.JSONObject;

public class SPTrackDataApi {

    private SPTrackMessages trackMessages;
    private TrackTaskManager mTrackTaskManager;
    private static SPTrackDataApi instance = null;

    private SPTrackDataApi(Context context) {
        trackMessages = SPTrackMessages.getInstance(context);
        mTrackTaskManager = TrackTaskManager.getInstance();
        /**
         * 开启消息队列线程
         */
        new Thread(new TrackTaskManagerThread(),
                "SDP.TaskQueueThread").start();
        /**
         * 注册系统网络变化广播
         */
        ConnectionChangeReceiver.registerNetworkStateReceiver(context);
    }

    /**
     * Synchronized, so only one instance is built and the thread is started and the receiver
     * registered once; the context is used only on the first call and ignored afterwards.
     */
    public synchronized static SPTrackDataApi sharedInstance(Context context) {
        if (instance == null) {
            instance = new SPTrackDataApi(context);
        }
        return instance;
    }

    /**
     * 传递用户事件
     *
     * @param level
     * @param eventData
     */
    public void addTrackEvent(final int level, final JSONObject eventData) {
        SPLog.i("liuTest", "数据来了");
        mTrackTaskManager.addTrackEventTask(new Runnable() {
            @Override
            public void run() {
                // An exception inside the task is caught here, so a failing enqueue only prints a
                // stack trace.
                try {
                    trackMessages.enqueueEventMessage(level, eventData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * 网络变化状态
     *
     * @param level
     */
    public void addTrackEvent(final int level) {
        SPLog.i("liuTest", "网络发生变化");
        mTrackTaskManager.addTrackEventTask(new Runnable() {
            @Override
            public void run() {
                try {
                    trackMessages.enqueueEventMessage(level);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }
}
