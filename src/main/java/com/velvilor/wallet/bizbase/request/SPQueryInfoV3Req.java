/*
 * Info query request for the v3 queryInfos path. When the wallet runs in cloud-wallet mode, it
 * carries real-name info taken from the host app.
 */
package com.velvilor.wallet.bizbase.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;
import com.velvilor.wallet.bizbase.config.SPWalletConfig;
import com.velvilor.wallet.bizbase.other.SPHostAppInfoHelper;

public class SPQueryInfoV3Req extends SPBaseNetRequest {
    public static final String sOperation = "/query/v3/queryInfos.htm";
    public String realNaInfo;

    /**
     * Outside cloud-wallet mode, realNaInfo stays null. The value is read once at construction, so
     * later changes in the host app are not picked up by an instance that already exists.
     */
    public SPQueryInfoV3Req() {
        if (SPWalletConfig.isCloudWallet()) {
            this.realNaInfo = SPHostAppInfoHelper.getRealNameInfo();
        }
    }

    @Override
    public String getOperation() {
        return sOperation;
    }

}
