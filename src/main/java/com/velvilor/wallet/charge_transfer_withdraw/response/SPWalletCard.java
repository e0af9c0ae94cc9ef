/*
 * Wallet entry shown as a card, with frozen and available balances kept as strings plus name, icon
 * and an int state.
 */
package com.velvilor.wallet.charge_transfer_withdraw.response;

import com.velvilor.wallet.bizbase.bean.SPBaseCard;

public class SPWalletCard extends SPBaseCard {
    private static final long serialVersionUID = 2174502536077571960L;
    public String frozenBalance;//客户钱包冻结余额
    public String name;
    public String icon;
    public int state;
    public String availableBalance;

    /**
     * Ignores tempName and returns the wallet's own name field, which may be null.
     */
    @Override
    public String getName(String tempName) {
        return name;
    }
}
