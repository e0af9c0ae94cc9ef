package com.velvilor.wallet.pay.newpay.respone;

import com.velvilor.wallet.base.net.SPBaseNetResponse;
import com.velvilor.wallet.pay.newpay.bean.SPCashierResultObject;

/**
 * Answer of the unified-pay (prepay) request: the cashier data for the order. Travels in Intents.
 */
public class SPCashierRespone extends SPBaseNetResponse {
    private static final long serialVersionUID = -6212553958613040231L;

    private SPCashierResultObject resultObject;

    public SPCashierResultObject getResultObject() {
        return resultObject;
    }

    /**
     * After the password screen calls setResultCode this holds "true" or "false", not a server
     * code.
     */
    public String getResultCode() {
        return resultCode;
    }

    /**
     * The password screen reuses the result code to carry whether the no-password contract
     * switch is on ("true"/"false") to the result page.
     */
    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    /**
     * Prints the whole resultObject, so logging this prints all cashier data for the order.
     */
    @Override
    public String toString() {
        return "CashierRespone{" +
                "resultCode='" + resultCode + '\'' +
                ", resultMessage='" + resultMessage + '\'' +
                ", resultObject=" + resultObject +
                '}';
    }
}
