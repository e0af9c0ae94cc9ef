package com.velvilor.wallet.bizbase.config;

/**
 * Wallet-wide constants.
 */
public final class SPConstants {

    /**
     * Action that opens the wallet home page inside the host app.
     */
    public static final String UNIFIED_HOME_ACTION = "com.openpay.action.UNIFIED_HOME";

    /**
     * Action of the home page when a web page opens it ("com.wifipay.action.WP_HOMEPAGE" after
     * the wifipay to openpay rewrite).
     */
    public static final String WIFI_HOME_ACTION = "com.openpay.action.WP_HOMEPAGE";

    /**
     * Page where a user appeals a blocked transaction.
     */
    public static final String SELF_APPEAL = "https://static.wallet.example/wifi/client/appeal.html";

    /**
     * Encoded signing key of the home grid items (read through SPUtil.decode); its value is not
     * in the tree.
     */
    public static final String MD5_KEY = "";

    /**
     * Base64 PNG of the loading indicator (placeholder image).
     */
    public static final String LOAD_IND = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    /**
     * Set while a pay started from an activity (H5) page waits for its result; the async
     * response clears it.
     */
    public static boolean isActivityPayCallBack = false;

    /**
     * Not instantiable. isActivityPayCallBack is a plain static with no volatile or lock, so a
     * write from another thread is not guaranteed to be visible; set and clear it on one thread.
     */
    private SPConstants() {
    }
}
