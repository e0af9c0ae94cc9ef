/*
 * Serializable record holding a transfer contact's payee name and payee login name.
 */
package com.velvilor.wallet.charge_transfer_withdraw.bean;

import java.io.Serializable;

public class SPContactsDetail implements Serializable {
    private static final long serialVersionUID = 6479200731646378211L;
    public String payeeName;

    public String payeeLoginName;
}
