/*
 * Opens the wallet browser on one page, then calls its WebViewClient's onPageStarted directly so
 * the SDK records page loads. Stored records are read back from the dot library's local file, and
 * uploaded ones from the gateway's wallet. The batch test checks that 19 loads stay local, and
 * that the 20th uploads them all and empties the file. The second test checks that nothing is
 * stored when there is no active network.
 */
package com.example.analysis;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.analysis.tool.FileUitls;
import com.velvilor.wallet.R;
import com.velvilor.wallet.WalletTestCase;
import com.velvilor.wallet.api.SPWalletApi;
import com.velvilor.wallet.bizbase.request.SPBrowserParams;

import org.json.JSONArray;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import gateway.SdkOps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Dots the wallet records (here: SPAnalyUtils.addH5ResponseTime for each page the wallet
 * browser loads) are kept in the dot library's encrypted file and, from the 20th record on (the
 * test environment's batch), uploaded to the dot endpoint, which empties the file.
 */
public class DotAnalyticsTest extends WalletTestCase {
    private static final String PAGE = "https://wallet.example/h5/help.html";

    private WebView browse() throws Exception {
        SPBrowserParams params = new SPBrowserParams();
        params.setUrl(PAGE);
        SPWalletApi.startWalletBrowser(hostActivity(), authInfo(), null, params, 1);
        Activity page = followStarted();
        return page.findViewById(R.id.wifipay_hybrid_webView);
    }

    private JSONArray stored() {
        // A null result is mapped to an empty array, so callers can compare lengths before the
        // first record exists.
        JSONArray records = FileUitls.getLocalJsonArrayStr(app, "unifysdk_analysis");
        return records == null ? new JSONArray() : records;
    }

    private List<String> uploadedUrls() throws Exception {
        List<String> urls = new ArrayList<>();
        for (Map<String, Object> record : SdkOps.dotRecords(wallet)) {
            // Every uploaded record must be a page-load timing, and its url property is what the
            // batch test matches against.
            assertEquals("H5ResponseTime", record.get("event_id"));
            urls.add(String.valueOf(((Map<?, ?>) record.get("event_properties")).get("url")));
        }
        return urls;
    }

    @Test
    public void pageLoadsAreStoredThenUploadedInABatch() throws Exception {
        WebView web = browse();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // i runs from 1 to 19, one load short of the batch, so nothing may reach the gateway yet.
        for (int i = 1; i < 20; i++) {
            client.onPageStarted(web, PAGE + "?p=" + i, null);
        }
        waitUntil(() -> stored().length() == 19);
        assertTrue(SdkOps.dotRecords(wallet).isEmpty());

        client.onPageStarted(web, PAGE + "?p=20", null);
        waitUntil(() -> SdkOps.dotRecords(wallet).size() == 20);
        List<String> urls = uploadedUrls();
        assertTrue(urls.contains(PAGE + "?p=1") && urls.contains(PAGE + "?p=20"));
        waitUntil(() -> stored().length() == 0);
    }

    @Test
    public void nothingIsRecordedWithoutNetwork() throws Exception {
        WebView web = browse();
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(web).getWebViewClient().onPageStarted(web, PAGE + "?p=1", null);
        // There is no state change to wait for here, so a fixed pause gives any background
        // recording time to happen before the file is checked.
        Thread.sleep(1000);
        assertEquals(0, stored().length());
    }
}
