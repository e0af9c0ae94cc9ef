package com.velvilor.wallet.bindcard.service;

import com.velvilor.wallet.api.SPWalletInterfaces;
import com.velvilor.wallet.bindcard.bean.BindCardParams;

/**
 * A bind-card service registered under SERVICE_KEY_BINDCARD_SERVICE: it carries the parameters of
 * the flow and the callback that receives its outcome.
 */
public interface SPIBindCardService {

    BindCardParams getBindCardParams();

    SPWalletInterfaces.SPIBindCardResultCallback getBindCardCallback();
}
