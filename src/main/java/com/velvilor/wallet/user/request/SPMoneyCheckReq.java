/*
 * Subclass of SPBaseNetRequest that only sets the operation path "/aml/v3/moneyCheck.htm".
 */
package com.velvilor.wallet.user.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 资金安全校验
 */
public class SPMoneyCheckReq extends SPBaseNetRequest {
	@Override
	public String getOperation() {
		return "/aml/v3/moneyCheck.htm";
	}
}
