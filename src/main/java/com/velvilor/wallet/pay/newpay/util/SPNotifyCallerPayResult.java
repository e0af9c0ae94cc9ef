/*
 * Declares a public class that has no fields, methods or constructors.
 */
package com.velvilor.wallet.pay.newpay.util;

public class SPNotifyCallerPayResult {

}
