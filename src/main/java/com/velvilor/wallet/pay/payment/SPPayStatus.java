/*
 * String constants for payment status; PAYING and PAY_ING are distinct values.
 */
package com.velvilor.wallet.pay.payment;

public class SPPayStatus {
    public final static String PAY_SUCCESS = "PAY_SUCCESS";
    // 错误
    public final static String PAY_FAIL = "PAY_FAIL";
    public final static String PAYING = "PAYING";
    public static final String PAY_ING = "PAY_ING";
}
