/*
 * Callback that receives a BindCardRespone after a card is bound.
 */
package com.velvilor.wallet.pay.newpay.bean;

import com.velvilor.wallet.bindcard.bean.BindCardRespone;

public interface SPIBindCardPayCallBack {
    void handleBindCardRespone(BindCardRespone request);
}
