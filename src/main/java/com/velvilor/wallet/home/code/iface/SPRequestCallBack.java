/*
 * Callback pair through which the pay-code request helpers return network results.
 */
package com.velvilor.wallet.home.code.iface;

import com.velvilor.wallet.base.appertizers.SPError;

public interface SPRequestCallBack {
    void onSuccess(Object data,Object ext);
    boolean onError(SPError error, Object ext);
}
