package com.velvilor.wallet.bizbase.config;

/**
 * Wallet server hosts for the current environment (see {@link SPWalletConfig}); no trailing
 * slash, request operations start with "/".
 */
public final class SPConstantApi {

    private static final String BASE_HOST_PRODUCT = "https://api.wallet.example";
    private static final String BASE_HOST_PRE = "https://pre.api.wallet.example";
    private static final String BASE_HOST_DEV = "https://test.api.wallet.example";

    private static final String NEW_BASE_HOST_PRODUCT = "https://sdk.wallet.example";
    private static final String NEW_BASE_HOST_PRE = "https://pre.sdk.wallet.example";
    private static final String NEW_BASE_HOST_DEV = "https://test.sdk.wallet.example";

    private static final String WIFI_PAY_HOST_PRODUCT = "https://pay.wallet.example";
    private static final String WIFI_PAY_HOST_PRE = "https://pre.pay.wallet.example";
    private static final String WIFI_PAY_HOST_DEV = "https://test.pay.wallet.example";

    private SPConstantApi() {
    }

    /**
     * Wallet client server.
     */
    public static String getBaseHostOrigin() {
        return byEnv(BASE_HOST_PRODUCT, BASE_HOST_PRE, BASE_HOST_DEV);
    }

    /**
     * New wallet server; its responses carry enData/enKey as JSON.
     */
    public static String getNewBaseHost() {
        return byEnv(NEW_BASE_HOST_PRODUCT, NEW_BASE_HOST_PRE, NEW_BASE_HOST_DEV);
    }

    /**
     * Old pay (cashier) server.
     */
    public static String getBaseHostWifiPayOrigin() {
        return byEnv(WIFI_PAY_HOST_PRODUCT, WIFI_PAY_HOST_PRE, WIFI_PAY_HOST_DEV);
    }

    /**
     * Dev is checked first, then pre, otherwise production. setEnv allows only one of the three,
     * so exactly one host is returned. The environment is read on every call, so a later setEnv
     * changes the next lookup.
     */
    private static String byEnv(String product, String pre, String dev) {
        if (SPWalletConfig.isDev()) {
            return dev;
        }
        return SPWalletConfig.isPre() ? pre : product;
    }
}
