/*
 * Holds the shared integer request code 23 as a constant.
 */
package com.velvilor.wallet.framework.router;

public class SPPayRequestCode {

    public static final int REQUEST_CONDE_SECOND = 23;

}
