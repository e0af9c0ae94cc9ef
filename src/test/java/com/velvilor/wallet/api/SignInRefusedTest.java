package com.velvilor.wallet.api;

import com.velvilor.wallet.WalletTestCase;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.bizbase.response.SPQueryRNInfoResp;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** J2: a host token the wallet does not know is refused, in the wallet's language. */
public class SignInRefusedTest extends WalletTestCase {

    @Test
    public void unknownHostTokenIsRefusedInChinese() {
        List<String> failures = new ArrayList<>();
        SPWalletApi.queryServiceAsync(new SPAuthInfo(UHID, "stolen-token"), SPQueryServiceHelper.QUERYSERVICE_QUERY_INFO,
                new SPWalletInterfaces.SPIQueryServiceCallback<SPQueryRNInfoResp>() {
                    public void onQueryStart() { }
                    public void onQuerySuccess(SPQueryRNInfoResp r) { }
                    public void onQueryFail(SPError e) { failures.add(e.getMessage()); }
                });
        waitUntil(() -> !failures.isEmpty());
        assertEquals("[登录信息无效，请重新登录]", failures.toString());
    }
}
