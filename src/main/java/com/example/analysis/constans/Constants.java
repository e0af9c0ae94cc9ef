package com.example.analysis.constans;

/**
 * Constants of the dot (analytics) library.
 */
public class Constants {

    /**
     * SpUtil key of the secret that encrypts the stored dot files; the wallet stores it under
     * this name when it initialises dotting.
     */
    public static final String STORE_KEY_DATA_ENC = "PASSWORD_ENC_SECRET";

    /**
     * SpUtil key of the common (device/app) parameters sent with every upload.
     */
    public static final String STORE_KEY_COMMON_PARAMETERS = "common_parameters";

    /**
     * Set by the host's switch: when true, uploads are sent encrypted (see DotApi).
     */
    public static boolean sTaiChiSecurityDESEnable = false;
}
