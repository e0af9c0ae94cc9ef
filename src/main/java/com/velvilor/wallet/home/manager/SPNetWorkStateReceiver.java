/*
 * Reports connectivity changes to a NetChangeInterface listener, passing the state from
 * SPUtil.getNetWorkState. The first broadcast this instance receives is not reported, such as the
 * one Android delivers on registration. Later changes reach the listener if one is set.
 */
package com.velvilor.wallet.home.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.velvilor.wallet.framework.utils.SPUtil;

/**
 * 接收网络变化广播
 */
public class SPNetWorkStateReceiver extends BroadcastReceiver {

    private NetChangeInterface mNetChangeInterface;
    /**
     * False until the first onReceive ends. It is set after any action, matching or not.
     */
    private boolean isFirstReceiver = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // 获取当前网络状态
            int netWorkState = SPUtil.getNetWorkState(context);
            if (mNetChangeInterface != null && isFirstReceiver) {
                mNetChangeInterface.onNetWorkChange(netWorkState);
            }
        }
        isFirstReceiver = true;
        // A restricted context unregisters this receiver after handling the broadcast.
        if (context.isRestricted()) {
            context.unregisterReceiver(this);
        }
    }

    public void setNetWorkListener(NetChangeInterface netChangeInterface) {
        mNetChangeInterface = netChangeInterface;
    }

    public interface NetChangeInterface {
        /**
         * network change action
         *
         * @param state NetType
         */
        void onNetWorkChange(int state);
    }
}
