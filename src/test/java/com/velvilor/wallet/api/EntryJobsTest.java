/*
 * Drives the public SPWalletApi entry points against the gateway's in-memory wallet: initialising,
 * opening home with or without host credentials, logging out, losing the session, the four query
 * services, argument mistakes and the signature helper. Query callbacks append to the shared
 * events list. Each test waits until the expected number of entries has arrived, so order and
 * content are checked in one string comparison. queryInfos also serves as a sign-in, because a
 * successful query leaves the SDK logged in and a session on the gateway.
 */
package com.velvilor.wallet.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.velvilor.wallet.R;
import com.velvilor.wallet.WalletTestCase;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.base.SPBlankActivity;
import com.velvilor.wallet.bizbase.bean.SPTheme;
import com.velvilor.wallet.bizbase.config.SPWalletConfig;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIAuthService;
import com.velvilor.wallet.bizbase.other.SPHostAppInfoHelper;
import com.velvilor.wallet.bizbase.response.SPHomeCztInfoResp;
import com.velvilor.wallet.bizbase.response.SPQueryRNInfoResp;
import com.velvilor.wallet.charge_transfer_withdraw.response.SPQueryTransferTime;
import com.velvilor.wallet.home.activity.SPHomeActivity;
import com.velvilor.wallet.home.setting.SPSettingActivity;
import com.velvilor.wallet.user.response.SPQueryHpsCardResp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import gateway.Wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Initialise, sign in, log out / expired session, query services. */
public class EntryJobsTest extends WalletTestCase {
    /**
     * JUnit builds a new test instance for each test, so the list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Read on every call rather than cached, because initWallet may install a new service after a
     * test has started.
     */
    private SPIAuthService auth() {
        return SPModuleServiceManager.getInstance().getAuthService();
    }

    @Test
    public void initialiseSetsEnvironmentThemeAndAuthService() {
        SPWalletParamCloud param = new SPWalletParamCloud();
        param.environment = 2;
        param.appId = "HOST2";
        param.theme = SPBaseWalletParam.THEME_RED;
        // Cleared first, so the assertNotNull below proves that initWallet itself installs the
        // auth service.
        SPModuleServiceManager.getInstance().setAuthService(null);
        SPWalletApi.initWallet(param);

        // Environment 2 selects the pre-release configuration, and the applet id is the appId with
        // "_android" appended.
        assertTrue(SPWalletConfig.isPre());
        assertEquals("HOST2_android", SPHostAppInfoHelper.getAppletId());
        SPTheme theme = SPHostAppInfoHelper.getAppTheme();
        assertEquals("#E64340", theme.getThemeColor());
        assertNotNull(auth());
        assertFalse(auth().isLogin());
    }

    @Test
    public void signInWithAuthInfoShowsTheAccountOnHome() throws Exception {
        SPWalletApi.startWalletHomeForResult(hostActivity(), 7, authInfo(), null);
        Activity home = followStarted();
        assertTrue(home instanceof SPHomeActivity);

        // The title is filled in after the sign-in answer arrives on the main looper, so it is
        // polled rather than read once.
        waitUntil(() -> member.loginName.equals(text(home, R.id.wifipay_home_title_back_text)));
        assertEquals(member.memberId, auth().getUserInfo().getMemberId());
        // Exactly one gateway session shows the host credentials were exchanged once.
        assertEquals(1, wallet.sessions.size());
    }

    @Test
    public void signInWithoutAuthInfoAsksTheHostFirst() throws Exception {
        SPWalletApi.startWalletHomeForResult(hostActivity(), 7, null, (activity, notify) -> {
            events.add("host login");
            notify.loginSucceed(authInfo());
        });
        Activity home = followStarted();
        // Without credentials, home opens logged out, and sign-in waits until an action needs it.
        assertFalse(auth().isLogin());

        // Opening settings needs a login, so the SDK calls the host's callback, which answers at
        // once with the credentials; only after that is the settings Activity started.
        home.findViewById(R.id.wifipay_home_title_setting).performClick();
        waitUntil(() -> auth().isLogin());
        assertEquals("[host login]", events.toString());
        Intent settings = nextStarted();
        assertEquals(SPSettingActivity.class.getName(), settings.getComponent().getClassName());
    }

    @Test
    public void logoutEndsTheSession() {
        queryInfos();
        assertTrue(auth().isLogin());

        // isLogin turns false at once, but the gateway session ends through a network call, hence
        // the wait.
        SPWalletApi.logoutWallet();
        assertFalse(auth().isLogin());
        waitUntil(wallet.sessions::isEmpty);
    }

    @Test
    public void expiredSessionShowsNoticeAndReturnsToEntry() throws Exception {
        queryInfos();
        // The gateway forgets the session while the SDK still believes it is signed in, so home's
        // first request is refused.
        wallet.sessions.clear();
        SPWalletApi.startWalletHomeForResult(hostActivity(), 7, authInfo(), null);
        // The first Activity started is home itself, and the notice is hosted by a second, blank
        // Activity.
        followStarted();

        Activity blank = followStarted();
        assertTrue(blank instanceof SPBlankActivity);
        waitUntil(() -> notice() != null);
        Dialog notice = notice();
        assertEquals("您的登录态已失效，请重新登录", text(notice, R.id.wifipay_alert_message));
        // The notice's second button logs out and restarts home with the reason "logout" in
        // HOME_CLEARTOP_REASON.
        notice.findViewById(R.id.wifipay_alert_button2).performClick();

        assertFalse(auth().isLogin());
        Intent entry = nextStarted();
        assertEquals(SPHomeActivity.class.getName(), entry.getComponent().getClassName());
        assertEquals("logout", entry.getStringExtra("HOME_CLEARTOP_REASON"));
    }

    @Test
    public void queryRealNameInfo() {
        member.trueName = "张三";
        member.certNo = "110101199001011234";
        SPWalletApi.queryServiceAsync(authInfo(), SPQueryServiceHelper.QUERYSERVICE_QUERY_INFO,
                new SPWalletInterfaces.SPIQueryServiceCallback<SPQueryRNInfoResp>() {
                    public void onQueryStart() { events.add("start"); }
                    public void onQuerySuccess(SPQueryRNInfoResp r) { events.add(r.resultObject.trueName); }
                    public void onQueryFail(SPError e) { events.add("fail " + e.getCode()); }
                });
        // Two entries are expected: onQueryStart, then exactly one of success or failure.
        waitUntil(() -> events.size() == 2);
        assertEquals("[start, 张三]", events.toString());
    }

    @Test
    public void queryBoundCards() {
        boundCard("A1", "TB", "Bank", "6222020000001234");
        SPWalletApi.queryServiceAsync(authInfo(), SPQueryServiceHelper.QUERYSERVICE_QUERY_BINDCARD,
                new SPWalletInterfaces.SPIQueryServiceCallback<SPQueryHpsCardResp>() {
                    public void onQueryStart() { events.add("start"); }
                    public void onQuerySuccess(SPQueryHpsCardResp r) { events.add(r.resultObject.get(0).agreementNo); }
                    public void onQueryFail(SPError e) { events.add("fail " + e.getCode()); }
                });
        waitUntil(() -> events.size() == 2);
        assertEquals("[start, A1]", events.toString());
    }

    @Test
    public void queryWalletInfos() {
        // Worked example: a balance of 1234 reaches the callback as "12.34" and a set payment
        // password as "Y", giving "[start, 12.34 Y]".
        member.balance = 1234;
        member.payPwd = "123456";
        queryInfos();
        assertEquals("[start, 12.34 Y]", events.toString());
    }

    @Test
    public void queryTransferTime() {
        member.delayTransferType = "DELAY_2_HOURS";
        SPWalletApi.queryServiceAsync(authInfo(), SPQueryServiceHelper.QUERYSERVICE_QUERY_TRANSFER_TIME,
                new SPWalletInterfaces.SPIQueryServiceCallback<SPQueryTransferTime>() {
                    public void onQueryStart() { events.add("start"); }
                    public void onQuerySuccess(SPQueryTransferTime r) { events.add(r.getDelayTransferType()); }
                    public void onQueryFail(SPError e) { events.add("fail " + e.getCode()); }
                });
        waitUntil(() -> events.size() == 2);
        assertEquals("[start, DELAY_2_HOURS]", events.toString());
    }

    @Test
    public void unknownHostTokenFailsTheQuery() {
        // This is the right user with a token the gateway does not know, so the query fails and
        // the SDK stays logged out.
        SPWalletApi.queryServiceAsync(new SPAuthInfo(UHID, "stolen-token"), SPQueryServiceHelper.QUERYSERVICE_QUERY_INFO,
                new SPWalletInterfaces.SPIQueryServiceCallback<SPQueryRNInfoResp>() {
                    public void onQueryStart() { events.add("start"); }
                    public void onQuerySuccess(SPQueryRNInfoResp r) { events.add("success"); }
                    public void onQueryFail(SPError e) { events.add("fail " + e.getCode() + " " + e.getMessage()); }
                });
        waitUntil(() -> events.size() == 2);
        assertEquals("[start, fail 10006 登录信息无效，请重新登录]", events.toString());
        assertFalse(auth().isLogin());
    }

    @Test
    public void entryMistakesAreRefused() {
        try {
            // With neither credentials nor a login callback, the call fails an assertion whose
            // message names loginCallback, and no Activity is started.
            SPWalletApi.startWalletHomeForResult(hostActivity(), 7, null, null);
            fail("home without authInfo and login callback");
        } catch (AssertionError expected) {
            assertTrue(expected.getMessage().contains("loginCallback"));
        }
        assertNull(nextStarted());

        // 99 is no query type, so no callback runs at all, not even onQueryStart, and no session
        // is created.
        SPWalletApi.queryServiceAsync(authInfo(), 99,
                new SPWalletInterfaces.SPIQueryServiceCallback<SPQueryRNInfoResp>() {
                    public void onQueryStart() { events.add("start"); }
                    public void onQuerySuccess(SPQueryRNInfoResp r) { events.add("success"); }
                    public void onQueryFail(SPError e) { events.add("fail"); }
                });
        // An always-true condition just idles the main looper once, letting any posted callback
        // run before events is checked.
        waitUntil(() -> true);
        assertTrue(events.isEmpty());
        assertTrue(wallet.sessions.isEmpty());
    }

    /** Signs in by a wallet-infos query (type 3); events get "start" and "balance pwdFlag". */
    private void queryInfos() {
        SPWalletApi.queryServiceAsync(authInfo(), SPQueryServiceHelper.QUERYSERVICE_QUERY_REALNAME_PWD,
                new SPWalletInterfaces.SPIQueryServiceCallback<SPHomeCztInfoResp>() {
                    public void onQueryStart() { events.add("start"); }
                    public void onQuerySuccess(SPHomeCztInfoResp r) { events.add(r.resultObject.availableBalance + " " + r.resultObject.isSetDigitPwd); }
                    public void onQueryFail(SPError e) { events.add("fail " + e.getCode()); }
                });
        // Waits for both callbacks, so the sign-in is complete before the caller continues.
        waitUntil(() -> events.size() == 2);
    }

    /** The shown alert dialog (SPAlertDialog), if any. */
    private static Dialog notice() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only an alert's own message view tells it apart from other dialogs shown during the
            // test.
            if (dialog.isShowing() && dialog.findViewById(R.id.wifipay_alert_message) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** SPWalletApi.getSign hands back the merchant signature, MD5 of "data&key=key" in upper-case hex. */
    @Test
    public void getSignComputesTheSignature() throws Exception {
        byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest("a=1&b=2&key=k".getBytes("UTF-8"));
        // BigInteger(1, ...) reads the digest as positive, and %032X pads to 32 upper-case hex
        // digits so leading zero bytes survive.
        assertEquals(String.format("%032X", new java.math.BigInteger(1, md5)), SPWalletApi.getSign("a=1&b=2", "k"));
    }
}
