/*
 * Throttles repeated clicks: couldClick accepts a click only when more than period milliseconds
 * have passed since the last accepted one. For example, with a period of 500, clicks at 1000 and
 * 1400 give true then false.
 */
package com.velvilor.wallet.bizbase.hybrid.jsbridge;

public class SPDoubleClickPrevent {

    //上次点击时间
    private long lastClickTime;
    //两次点击时间间隔
    private long period;

    public SPDoubleClickPrevent(long period) {
        this.period = period;
    }

    public boolean couldClick() {
        long currTime = System.currentTimeMillis();
        // A rejected click leaves lastClickTime unchanged, so the window is measured from the last
        // accepted click. Because the field starts at 0, the first call passes.
        if (currTime - lastClickTime > period) {//不在周期内
            //更新上次点击时间，并且返回允许点击
            lastClickTime = currTime;
            return true;
        }
        return false;
    }

}
