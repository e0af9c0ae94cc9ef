package com.velvilor.wallet.bizbase.config;

import com.velvilor.wallet.BuildConfig;

/**
 * Server environment of the wallet and the build's wallet/encryption modes.
 */
public final class SPWalletConfig {

    /**
     * These values are the public int contract of setEnv; renumbering them changes what callers
     * must pass.
     */
    private static final int ENV_PRODUCTION = 0;
    private static final int ENV_DEV = 1;
    private static final int ENV_PRE = 2;

    /**
     * BuildConfig.ENC_MODE value of the ticket + AES envelope mode (otherwise RSA certificate
     * mode).
     */
    private static final int ENC_MODE_AES = 1;

    /**
     * 0 production, 1 dev (test servers), 2 pre-release. Production until setEnv is called.
     */
    private static volatile int sEnv = ENV_PRODUCTION;

    private SPWalletConfig() {
    }

    /**
     * @param env 0 production, 1 dev, 2 pre; any other value means production
     */
    public static void setEnv(int env) {
        // Unknown values such as 3 or -1 fall back to production, so a bad value never selects the
        // test or pre hosts.
        sEnv = (env == ENV_DEV || env == ENV_PRE) ? env : ENV_PRODUCTION;
    }

    public static boolean isProduction() {
        return sEnv == ENV_PRODUCTION;
    }

    public static boolean isDev() {
        return sEnv == ENV_DEV;
    }

    public static boolean isPre() {
        return sEnv == ENV_PRE;
    }

    /**
     * True for everything except dev.
     */
    public static boolean isProductionOrPre() {
        return isProduction() || isPre();
    }

    /**
     * Cloud wallet builds talk to the independent cashier gateway only.
     */
    public static boolean isCloudWallet() {
        return BuildConfig.CLOUD_WALLET;
    }

    /**
     * True when requests and responses travel in the AES envelope keyed by the ticket's salt;
     * false for the RSA certificate mode.
     */
    public static boolean isHttpEncModeAES() {
        // Fixed at build time; any ENC_MODE other than 1 means RSA certificate mode.
        return BuildConfig.ENC_MODE == ENC_MODE_AES;
    }
}
