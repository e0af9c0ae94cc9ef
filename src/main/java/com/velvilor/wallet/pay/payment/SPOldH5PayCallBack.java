/*
 * Receives an SPWifiPayReq; PlatformManager passes this callback to SPPayPlatform.
 */
package com.velvilor.wallet.pay.payment;

import com.velvilor.wallet.pay.bean.SPWifiPayReq;

public interface SPOldH5PayCallBack {
    void onCallBack(SPWifiPayReq req);
}
