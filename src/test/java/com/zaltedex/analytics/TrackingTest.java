package com.zaltedex.analytics;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Message;

import com.velvilor.wallet.WalletTestCase;
import com.velvilor.wallet.api.SPWalletApi;
import com.velvilor.wallet.api.SPWalletInterfaces;
import com.velvilor.wallet.bizbase.request.SPBrowserParams;
import com.zaltedex.analytics.api.SPTrackApi;
import com.zaltedex.analytics.data.DatabaseHelper;
import com.zaltedex.analytics.manager.TrackTaskManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import gateway.SdkOps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The track SDK keeps the wallet screens' events (SPAutoTrackApi from SPBaseActivity) in its
 * Room tables and uploads them to the track endpoint. SPTrackDataAssembly keeps events only in
 * the demo host (or the fast-connect host) with the host's switch V1_SDP_78859 on, so this host
 * is the demo app.
 */
@Config(application = TrackingTest.DemoHost.class)
public class TrackingTest extends WalletTestCase {
    /** The demo host app. */
    public static class DemoHost extends Application {
        /**
         * The package name must be the demo app's, or SPTrackDataAssembly keeps no events.
         */
        @Override
        public String getPackageName() {
            return "com.velvilor.demo";
        }

        @Override
        public void onCreate() {
            super.onCreate();
            // Installs this package in the shadow package manager so lookups by this name find it.
            PackageInfo info = new PackageInfo();
            info.packageName = getPackageName();
            shadowOf(getPackageManager()).installPackage(info);
        }
    }

    private static void hostSwitch(final boolean trackOn) {
        SPWalletApi.injectZenmenAppService(new SPWalletInterfaces.SPIZenmenAppService() {
            public String getMapProvider() { return null; }
            // Only zone "V1_SDP_78859" is reported on, and only while trackOn is true.
            public boolean isTaiChiEnable(String zoneId) { return trackOn && "V1_SDP_78859".equals(zoneId); }
            public void dispatchWebMessage(Message msg) { }
            public boolean startBrowser(Context context, String key) { return false; }
            public boolean isUserAgreementEnable() { return false; }
        });
    }

    /**
     * Turns the switch off after each test so a later test does not inherit tracking.
     */
    @After
    public void switchOff() {
        hostSwitch(false);
    }

    private void openWalletScreen() throws Exception {
        SPBrowserParams params = new SPBrowserParams();
        params.setUrl("https://wallet.example/h5/help.html");
        SPWalletApi.startWalletBrowser(hostActivity(), authInfo(), null, params, 1);
        followStarted();
    }

    /** Events left in table events_1, read on the track task thread once it has run everything queued so far. */
    private static int storedEvents() throws InterruptedException {
        final int[] count = new int[1];
        CountDownLatch done = new CountDownLatch(1);
        // Queued on the track task thread, so the count is read only after every task queued
        // before it. If the latch is not released within 20 seconds, the test fails.
        TrackTaskManager.getInstance().addTrackEventTask(() -> {
            count[0] = DatabaseHelper.getInstance().getCount(1);
            done.countDown();
        });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return count[0];
    }

    private List<String> uploadedPages() {
        List<String> pages = new ArrayList<>();
        // Each uploaded message becomes "eventType pageId", e.g. "PageContext SPHybridActivity".
        for (Map<String, Object> m : SdkOps.trackMessages(wallet)) {
            pages.add(m.get("eventType") + " " + m.get("pageId"));
        }
        return pages;
    }

    @Test
    public void screenEventsAreStoredThenUploaded() throws Exception {
        hostSwitch(true);
        openWalletScreen();
        // the first event went up at once; the rest wait in events_1 for the level's interval
        assertTrue(storedEvents() > 0);
        assertEquals("[PageContext SPHybridActivity]", uploadedPages().toString());

        // the entry asked for an upload 10 s later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The delayed upload emptied events_1.
        assertEquals(0, storedEvents());
        assertTrue(uploadedPages().toString(), uploadedPages().contains("PageAppear SPHybridActivity"));
    }

    @Test
    public void nothingIsKeptWithTheHostSwitchOff() throws Exception {
        hostSwitch(false);
        openWalletScreen();
        // Even a forced upload finds nothing stored or sent.
        SPTrackApi.triggerTrackDataUpload();
        assertEquals(0, storedEvents());
        assertEquals("[]", uploadedPages().toString());
    }
}
