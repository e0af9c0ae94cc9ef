package com.velvilor.wallet.api;

/**
 * The constants about the wallet api.
 */
public class SPWalletConstants {

    /**** 传递token所使用的extra key ****/
    public static final String EXTRA_LIANXIN_TOKEN = "extra_lianxin_token";
}
