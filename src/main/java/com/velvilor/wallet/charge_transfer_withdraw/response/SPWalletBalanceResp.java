/*
 * Wallet balance reply whose resultObject starts as an empty SPWalletCard rather than null.
 */
package com.velvilor.wallet.charge_transfer_withdraw.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

public class SPWalletBalanceResp extends SPBaseNetResponse {
    private static final long serialVersionUID = 3074437469919322903L;
    public SPWalletCard resultObject = new SPWalletCard();
}
