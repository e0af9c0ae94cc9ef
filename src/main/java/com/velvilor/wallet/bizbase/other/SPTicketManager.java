/*
 * Holds the current ticket record in a lazily created, double-checked singleton and judges its age
 * against the clock. A ticket counts as valid until 95% of its lifetime has passed since
 * ticketGotTime, and as about to expire once 80% has passed while it is still valid; with no
 * record set, both checks return false.
 */
package com.velvilor.wallet.bizbase.other;

import android.support.annotation.Keep;

/**
 * ticket管理类
 */
public final class SPTicketManager {

    private static SPTicketManager sINSTANCE;

    private SPTicketInfo mTicketInfo;

    public static SPTicketManager getInstance() {
        if (sINSTANCE == null) {
            synchronized (SPTicketManager.class) {
                if (sINSTANCE == null) {
                    sINSTANCE = new SPTicketManager();
                }
            }
        }
        return sINSTANCE;
    }

    public SPTicketInfo getTicketInfo() {
        return mTicketInfo;
    }

    public void setTicketInfo(SPTicketInfo ticketInfo) {
        this.mTicketInfo = ticketInfo;
    }

    /**
     * 凭证是否有效
     * @return 是否有效
     */
    public boolean isTicketValid() {
        // Example: validPeriodSec 3600 gives a cutoff of 3600 * 1000 * 0.95 = 3,420,000 ms after
        // ticketGotTime.
        if (mTicketInfo != null
                && System.currentTimeMillis() < (mTicketInfo.ticketGotTime + (long) (mTicketInfo.validPeriodSec * 1000 * 0.95))) {
            return true;
        }
        return false;
    }

    /**
     * 凭证是否将要过期
     * @return 是否将要过期
     */
    public boolean isTicketWillExpire() {
        // Checking validity first limits this to the window between 80% and 95%; for 3600 s that
        // is 2,880,000 to 3,420,000 ms after receipt.
        if (isTicketValid()
                && System.currentTimeMillis() > (mTicketInfo.ticketGotTime + (long) (mTicketInfo.validPeriodSec * 1000 * 0.8))) {
            return true;
        }
        return false;
    }

    @Keep
    public static class SPTicketInfo {
        public String ticket;
        public String salt;
        /**
         * 凭证获取到的时间, 毫秒时间戳
         */
        public long ticketGotTime;
        public int validPeriodSec;
    }

}
