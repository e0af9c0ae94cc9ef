/*
 * Turns the system's close-system-dialogs broadcast into callbacks for the Home key, the
 * recent-apps key and a long Home press. Create it with a Context, set a KeyFun, call startListen
 * to register and stopListen to unregister. The receiver maps the broadcast's "reason" extra to
 * one KeyFun method.
 */
package com.velvilor.wallet.home.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听Home键, 长按Home键,  点击最近任务列表键盘
 */
public class SPKeyCodeListener {
    public static final String TAG = "HomeListener";
    public Context mContext;
    public HomeBtnReceiver mHomeBtnReceiver;
    public IntentFilter mHomeBtnIntentFilter;
    public KeyFun mKeyFun;
    /**
     * Set before registering and cleared before unregistering, so stopListen does nothing before
     * startListen or on a second call. A failed unregister is caught and printed.
     */
    private boolean isRegister = false;

    public SPKeyCodeListener(Context context) {
        mContext = context;
        mHomeBtnIntentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        mHomeBtnReceiver = new HomeBtnReceiver();
    }

    public void startListen() {
        if (mContext != null) {
            isRegister = true;
            mContext.registerReceiver(mHomeBtnReceiver, mHomeBtnIntentFilter);
        }
    }

    public void stopListen() {
        try {
            if (mContext != null && mHomeBtnReceiver != null && isRegister) {
                isRegister = false;
                mContext.unregisterReceiver(mHomeBtnReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setInterface(KeyFun f) {
        mKeyFun = f;
    }

    public interface KeyFun {
        public void home();

        public void recent();

        public void longHome();
    }

    class HomeBtnReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                // Broadcasts without a reason, or arriving before setInterface, are dropped.
                // Reasons other than these three match no case.
                if (reason == null || mKeyFun == null) return;
                switch (reason) {
                    case "homekey":
                        mKeyFun.home();
                        break;
                    case "recentapps":
                        mKeyFun.recent();
                        break;
                    // The "assist" reason is reported as a long Home press.
                    case "assist":
                        mKeyFun.longHome();
                        break;
                }
            }
        }
    }
}
