/*
 * Tests SPWalletApi.finishAllWalletPages. browse opens a wallet browser page on top of a given
 * activity. After two stacked wallet pages are closed together, the host activity underneath is
 * still open.
 */
package com.velvilor.wallet.bizbase;

import android.app.Activity;

import com.velvilor.wallet.WalletTestCase;
import com.velvilor.wallet.api.SPWalletApi;
import com.velvilor.wallet.bizbase.request.SPBrowserParams;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** SPWalletApi.finishAllWalletPages closes every open wallet screen and leaves the host's own. */
public class WalletPagesTest extends WalletTestCase {
    private Activity browse(Activity host, String url) throws Exception {
        SPBrowserParams params = new SPBrowserParams();
        params.setUrl(url);
        SPWalletApi.startWalletBrowser(host, authInfo(), null, params, 1);
        return followStarted();
    }

    @Test
    public void finishAllWalletPagesClosesOnlyWalletScreens() throws Exception {
        Activity host = hostActivity();
        Activity first = browse(host, "https://wallet.example/h5/a.html");
        // Opened from the first wallet page, so two wallet screens sit above the host.
        Activity second = browse(first, "https://wallet.example/h5/b.html");
        SPWalletApi.finishAllWalletPages();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertFalse(host.isFinishing());
    }
}
