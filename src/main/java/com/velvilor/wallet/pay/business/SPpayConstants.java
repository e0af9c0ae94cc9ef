package com.velvilor.wallet.pay.business;

/**
 * Actions and addresses of the pay flows.
 */
public class SPpayConstants {

    /**
     * Action of the intent that hands a pay result to the calling app (extras what, retcode,
     * retmsg, data, fromLxH5).
     */
    public static final String NEW_PAY_RESULT_ACTION = "wallet.intent.action.PAY_RESULT";

    /**
     * Starts the cashier inside the wallet for an H5 page's pre-order (extra "param").
     */
    public static final String SDP_PAY_H5_ACTION = "com.openpay.action.WP_H5_PAY";

    /**
     * Opens the auto-pay signing page for a "common://" link (extra "wb_url").
     */
    public static final String AUTO_SIGN_PAY = "com.openpay.action.WP_AUTO_SIGN_PAY";

    /**
     * Path of the H5 cashier on the old pay server.
     */
    public static final String OLD_PAY_H5_ADDRESS = "/cashier/h5/index.html";

    /**
     * Whether the running pay was started from an H5 page; cleared when its result is sent.
     */
    public static boolean isH5Flag = false;
}
