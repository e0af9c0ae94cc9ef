/*
 * Declares a one-method callback that receives an order result as an untyped Object.
 */
package com.velvilor.wallet.pay.oldpay.impl;

public interface SPReceiverOrderCallBack{
	void receiverOrderCallBack(Object obj);
}
