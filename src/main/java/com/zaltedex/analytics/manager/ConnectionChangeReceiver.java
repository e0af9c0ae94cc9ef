/*
 * Listens for connectivity-change broadcasts, keeps whether a network is available in a static
 * flag, and each time the network comes back it queues four tracking events, levels 1 through 4,
 * through SPTrackDataApi. Registration uses one lazily created shared receiver, and onReceive
 * replaces that shared reference with whichever instance the system delivers to, so unregistering
 * targets the last receiver that got a broadcast.
 */
package com.zaltedex.analytics.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.util.SPDeviceUtil;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    /**
     * 网络状态改变action
     */
    private static final String ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * 标记网络是否可用
     */
    private static boolean isNetAvailable = false;

    private static BroadcastReceiver mBroadcastReceiver;

    /**
     * 使用双检查单例模式获取BroadcastReceiver对象
     */
    private static BroadcastReceiver getReceiver() {
        // The outer check skips locking once the receiver exists; the inner check stops two
        // threads that both saw null from creating two receivers.
        if (null == mBroadcastReceiver) {
            synchronized (ConnectionChangeReceiver.class) {
                if (null == mBroadcastReceiver) {
                    mBroadcastReceiver = new ConnectionChangeReceiver();
                }
            }
        }

        return mBroadcastReceiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregistering uses this reference, so it must point at the instance that is actually
        // registered.
        mBroadcastReceiver = this;
        // 如果是网络状态改变广播
        if (ANDROID_NET_CHANGE_ACTION.equalsIgnoreCase(intent.getAction())) {
            // 如果此时没有可用网络
            if (!SPDeviceUtil.isNetworkAvailable()) {
                SPLog.i("liuTest", "<--- network disconnected --->");
                isNetAvailable = false;
            }
            // 如果此时有网络连接
            else {
                SPLog.i("liuTest", "<--- network connected --->");
                isNetAvailable = true;
                SPLog.i("liuTest", "<--- network connected NetType--->" + SPDeviceUtil.getNetworkStateDesc());
                // Each level becomes its own queued task, added in order 1, 2, 3, 4.
                SPTrackDataApi.sharedInstance(context).addTrackEvent(1);
                SPTrackDataApi.sharedInstance(context).addTrackEvent(2);
                SPTrackDataApi.sharedInstance(context).addTrackEvent(3);
                SPTrackDataApi.sharedInstance(context).addTrackEvent(4);
            }
        }
    }

    /**
     * 注册NetworkBroadcastReceiver
     */
    public static void registerNetworkStateReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ANDROID_NET_CHANGE_ACTION);
        // Every call registers the same shared instance, so unregistering it once covers it.
        context.registerReceiver(getReceiver(), filter);
    }

    public static void unRegisterNetworkStateReceiver(Context context) {
        // The reference is not cleared here, so a later registration reuses the same receiver.
        if (null != mBroadcastReceiver) {
            try {
                context.unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
                // 接收器未注册时忽略
            }
        }
    }
}
