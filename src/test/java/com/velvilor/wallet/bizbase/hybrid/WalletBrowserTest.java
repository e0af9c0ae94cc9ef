/*
 * Exercises the wallet's hybrid browser end to end. Each test opens it through SPWalletApi, then
 * the helpers stand in for the WebView's page events and for the page's bridge calls, and read
 * what the native side sends back. The fields page, web and client are set by open and used by
 * every helper. So each test calls open first, then pageLoaded before any bridge call. The cases
 * cover title bar and dialog handlers, user info and signing, navigation and payment, login
 * through the host, certificate errors, and pages outside the whitelist.
 */
package com.velvilor.wallet.bizbase.hybrid;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.WalletTestCase;
import com.velvilor.wallet.api.SPWalletApi;
import com.velvilor.wallet.api.SPWalletInterfaces;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPJSBridge;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.bizbase.request.SPBrowserParams;
import com.velvilor.wallet.common.walletsdk_common.bean.PreOrderRespone;
import com.velvilor.wallet.home.activity.SPWalletBillActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet browser. Robolectric's WebView runs no script, so the test plays the page's side
 * of the wvjb bridge: it queues messages the way the page's bridge script does (the iframe URL
 * wvjbscheme://__WVJB_QUEUE_MESSAGE__/queue) and reads the reply the native side evaluates.
 */
public class WalletBrowserTest extends WalletTestCase {
    /**
     * The default page, which the tests expect to be inside the whitelist: it loads and its bridge
     * calls succeed, unlike the pages.example.org addresses.
     */
    private static final String PAGE = "https://wallet.example/h5/help.html";
    private Activity page;
    private WebView web;
    private WebViewClient client;
    /**
     * Counter behind the callback ids. JUnit 4 builds a new test instance per test method, so the
     * ids restart at cb_1 in every test.
     */
    private int callbackIds;

    /**
     * Starts the wallet browser as the host would and keeps the created activity, its WebView and
     * the WebView's client for the helpers below.
     */
    private Activity open(String url, String title, SPWalletInterfaces.SPIAppLoginCallback login) throws Exception {
        SPBrowserParams params = new SPBrowserParams();
        params.setUrl(url);
        params.setTitle(title);
        // Passes either the signed-in auth info or the host's login callback, never both. With a
        // callback, the wallet has no user until the page asks for a login.
        SPWalletApi.startWalletBrowser(hostActivity(), login == null ? authInfo() : null, login, params, 7);
        page = followStarted();
        web = page.findViewById(R.id.wifipay_hybrid_webView);
        client = shadowOf(web).getWebViewClient();
        return page;
    }

    /** The WebView's page events, which Robolectric does not fire: the page loads and its bridge script is injected. */
    private void pageLoaded(String url) {
        // Started before finished, as a real load reports them. Idling the main looper afterwards
        // runs the work these events post, such as injecting the bridge script.
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page calls a native handler; returns the reply it gets back (null: none yet). */
    private JSONObject call(String handler, String data) throws Exception {
        // A fresh id per call lets the reply be told apart from earlier messages. For example, the
        // first call in a test uses cb_1 and only accepts a reply whose responseId is cb_1.
        String callbackId = "cb_" + (++callbackIds);
        JSONObject message = new JSONObject().put("handlerName", handler).put("callbackId", callbackId);
        if (data != null) {
            message.put("data", new JSONObject(data));
        }
        // The queue is a JSON array holding this one message, URL-encoded into the path after the
        // queue marker, as the page's bridge script would send it.
        String queue = new JSONArray().put(message).toString();
        // The client must claim the bridge URL. If it returned false, the WebView would try to
        // load it as a page and no handler would run.
        assertTrue(client.shouldOverrideUrlLoading(web, "wvjbscheme://__WVJB_QUEUE_MESSAGE__/" + Uri.encode(queue)));
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject last = lastMessageToPage();
        // Handlers that answer later (Alert, Pay, a host login) leave no matching reply yet, so
        // this returns null. Their reply is read afterwards with lastMessageToPage.
        return last != null && callbackId.equals(last.optString("responseId")) ? last.getJSONObject("responseData") : null;
    }

    /** The last message the native side handed to the page's WebViewJavascriptBridge._handleMessageFromObjC. */
    private JSONObject lastMessageToPage() throws Exception {
        // Only the most recent evaluation is visible, so each check must come before the next
        // message to the page.
        String script = shadowOf(web).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromObjC(";
        if (script == null || !script.startsWith(prefix)) {
            return null;
        }
        // The argument runs from after the prefix up to the last closing parenthesis. That is a
        // JavaScript string literal holding the message JSON.
        String literal = script.substring(prefix.length(), script.lastIndexOf(')'));
        // Parsed twice: the tokenizer turns the quoted literal into a Java string, and that string
        // is the message object.
        return new JSONObject((String) new JSONTokener(literal).nextValue());
    }

    /**
     * Uppercase hex MD5 of the UTF-8 bytes. The 16-byte digest is read as a positive BigInteger
     * and padded to 32 digits, so a digest with a leading zero byte keeps its leading zeros.
     */
    private static String md5(String text) throws Exception {
        byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032X", new java.math.BigInteger(1, digest));
    }

    /**
     * Fails unless the newest dialog is still showing, then returns its view with the given id. It
     * is used for the alert's message text as well as its button.
     */
    private static View shownDialogButton(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.findViewById(id);
    }

    @Test
    public void pageDrivesTitleBarAndDialogs() throws Exception {
        open(PAGE, null, null);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        // The bridge object is registered only for an allowed page;
        // pageOutsideWhitelistIsNotLoaded checks the opposite case.
        assertNotNull(shadowOf(web).getJavascriptInterface("SPJSBridge"));
        pageLoaded(PAGE);
        // The page's own title fills the title bar when open got no title.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Help");
        assertEquals("Help", text(page, R.id.wifipay_home_title_name));

        // Handlers report success as retCode "1" inside the reply's responseData.
        assertEquals("1", call("SetTitle", "{\"title\":\"Card help\"}").getString("retCode"));
        assertEquals("Card help", text(page, R.id.wifipay_home_title_name));
        call("SetRightBtn", "{\"type\":\"text\",\"text\":\"FAQ\",\"onClick\":\"onFaq\"}");
        assertEquals("FAQ", text(page, R.id.tv_wifipay_home_title_right));
        ((SPHybridActivity) page).onTitleRightClick();
        // The right button does not act natively. It sends the page the handler named by onClick.
        assertEquals("onFaq", lastMessageToPage().getString("handlerName"));
        // Once SetLeftBtn has an onClick, back sends onLeave to the page instead of finishing the
        // activity.
        call("SetLeftBtn", "{\"type\":\"text\",\"onClick\":\"onLeave\"}");
        page.onBackPressed();
        assertEquals("onLeave", lastMessageToPage().getString("handlerName"));
        assertFalse(page.isFinishing());
        // open 1 enables pull-to-refresh on the swipe layout, naming onPull as the page handler.
        call("DropDownRefresh", "{\"open\":1,\"onDropDownRefresh\":\"onPull\"}");
        assertTrue(((SwipeRefreshLayout) page.findViewById(R.id.wifipay_hybrid_swipe)).isEnabled());
        assertEquals("1", call("Toast", "{\"message\":\"Saved\"}").getString("retCode"));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals("1", call("Loading", "{\"show\":1}").getString("retCode"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // show 0 dismisses the same loading dialog that show 1 put up.
        call("Loading", "{\"show\":0}");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Alert gives no reply when called; the reply comes only when a button is pressed.
        assertNull(call("Alert", "{\"title\":\"Tip\",\"message\":\"Leave now?\",\"buttons\":[{\"text\":\"OK\"}]}"));
        assertEquals("Leave now?", ((TextView) shownDialogButton(R.id.wifipay_alert_message)).getText().toString());
        // With one button given, it is expected on wifipay_alert_button2. The reply carries that
        // button's text as retMsg.
        shownDialogButton(R.id.wifipay_alert_button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject alertReply = lastMessageToPage().getJSONObject("responseData");
        assertEquals("OK", alertReply.getString("retMsg"));

        // hide 1 takes the whole title bar away, not only its text.
        call("SetTitle", "{\"hide\":1}");
        assertEquals(View.GONE, page.findViewById(R.id.layout_base_title).getVisibility());
        // Pop answers before the activity finishes, so the reply is still read here.
        assertEquals("1", call("Pop", null).getString("retCode"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageGetsInfoAndOpensPages() throws Exception {
        open(PAGE, "Help", null);
        // The auth info handed to open signs in asynchronously, so bridge calls wait for it.
        waitUntil(() -> SPModuleServiceManager.getInstance().getAuthService().isLogin());
        pageLoaded(PAGE);
        assertEquals("Help", text(page, R.id.wifipay_home_title_name));

        // GetWalletInfo returns the signed-in user's uhId and the host's token as outToken.
        JSONObject walletInfo = call("GetWalletInfo", null).getJSONObject("retData");
        assertEquals(UHID, walletInfo.getString("uhId"));
        assertEquals(HOST_TOKEN, walletInfo.getString("outToken"));
        assertEquals(UHID, call("GetUserInfo", null).getJSONObject("retData").getString("uhId"));
        SPJSBridge jsInterface = (SPJSBridge) shadowOf(web).getJavascriptInterface("SPJSBridge");
        assertEquals(UHID, new JSONObject(jsInterface.getUserInfo()).getString("uhId"));
        // The merchant signature, MD5 of data&key=storeKey (of the data alone without a key)
        assertEquals(md5("amount=100&orderNo=77&key=store-1"), jsInterface.sign("amount=100&orderNo=77", "store-1"));
        // With an empty key the signed string is the data alone, without a trailing key part.
        assertEquals(md5("amount=100&orderNo=77"), jsInterface.sign("amount=100&orderNo=77", ""));
        // Login with the user already signed in answers at once.
        assertEquals("1", call("Login", null).getString("retCode"));
        // A link to a page outside the whitelist opens in the browser, not under the wallet's bridge.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://pages.example.org/offer.html"));
        // The link is claimed by the client and handed to the system as an ACTION_VIEW intent
        // rather than loaded in the WebView.
        Intent outside = nextStarted();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("https://pages.example.org/offer.html"), outside.getData());

        // A wallet scheme URL opens the matching native page, here the bill activity.
        assertEquals("1", call("Push", "{\"url\":\"sdppay://bill\"}").getString("retCode"));
        assertEquals(SPWalletBillActivity.class.getName(), nextStarted().getComponent().getClassName());
        Thread.sleep(1100); // Push ignores a second tap within a second
        // params is a JSON string whose fields are appended as a query. {"id":"7"} turns next.html
        // into next.html?id=7, and the title goes to the new page's bar.
        assertEquals("1", call("Push", "{\"url\":\"https://wallet.example/h5/next.html\",\"title\":\"Next\",\"params\":\"{\\\"id\\\":\\\"7\\\"}\"}").getString("retCode"));
        Activity next = followStarted();
        WebView nextWeb = next.findViewById(R.id.wifipay_hybrid_webView);
        assertEquals("https://wallet.example/h5/next.html?id=7", shadowOf(nextWeb).getLastLoadedUrl());
        assertEquals("Next", text(next, R.id.wifipay_home_title_name));

        // Pay starts the payment page with the parsed pre-order and answers only when the result
        // broadcast arrives.
        assertNull(call("Pay", "{\"preOrder\":\"{\\\"mchId\\\":\\\"M100\\\",\\\"prepayId\\\":\\\"P200\\\"}\"}"));
        Intent pay = nextStarted();
        assertEquals("com.openpay.action.WP_H5_PAY", pay.getAction());
        assertEquals("P200", ((PreOrderRespone) pay.getSerializableExtra("param")).getPrepayId());
        // The result broadcast uses retcode 0 for success. The page then receives retCode "1", the
        // bridge's own success code.
        page.sendBroadcast(new Intent("wallet.intent.action.PAY_RESULT").putExtra("retcode", 0).putExtra("retmsg", "paid"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", lastMessageToPage().getJSONObject("responseData").getString("retCode"));

        // check answers "0" while the package is missing. After it is installed with the package
        // manager shadow, open answers "1" and starts the given URL.
        assertEquals("0", call("OpenApp", "{\"action\":\"check\",\"package\":\"com.example.bank\"}").getString("retCode"));
        android.content.pm.PackageInfo bank = new android.content.pm.PackageInfo();
        bank.packageName = "com.example.bank";
        shadowOf(app.getPackageManager()).installPackage(bank);
        assertEquals("1", call("OpenApp", "{\"action\":\"open\",\"package\":\"com.example.bank\",\"url\":\"bank://home\"}").getString("retCode"));
        assertEquals(Uri.parse("bank://home"), nextStarted().getData());

        assertEquals("1", call("Shortcut", "{\"title\":\"Wallet\",\"action\":\"com.openpay.action.HOME\"}").getString("retCode"));
    }

    @Test
    public void pageLoginSignsInThroughHost() throws Exception {
        final List<String> logins = new ArrayList<>();
        // The host's callback records the call and reports success with the auth info, standing in
        // for the host app's own login.
        open(PAGE, null, (activity, notify) -> {
            logins.add("host login");
            notify.loginSucceed(authInfo());
        });
        pageLoaded(PAGE);
        // The user is not signed in yet, so Login cannot answer at once.
        assertNull(call("Login", null));
        // The reply arrives only after the host callback finishes. The helper that swallows parse
        // errors lets this condition be polled.
        waitUntil(() -> lastMessageToPageOrNull() != null && lastMessageToPageOrNull().has("responseId"));
        assertEquals("1", lastMessageToPage().getJSONObject("responseData").getString("retCode"));
        // The host login ran exactly once for the one Login call.
        assertEquals("[host login]", logins.toString());
    }

    /**
     * Any failure while reading the last message counts as no message yet.
     */
    private JSONObject lastMessageToPageOrNull() {
        try {
            return lastMessageToPage();
        } catch (Exception e) {
            return null;
        }
    }

    /** A certificate error on the page ends its load at once; nothing offers to go on. */
    @Test
    public void certificateErrorIsNotBypassed() throws Exception {
        open(PAGE, null, null);
        final List<String> answers = new ArrayList<>();
        // The handler records which answer the client gives; a real error object is not needed for
        // the client to choose.
        client.onReceivedSslError(web, new SslErrorHandler() {
            public void proceed() {
                answers.add("proceed");
            }

            public void cancel() {
                answers.add("cancel");
            }
        }, null);
        shadowOf(Looper.getMainLooper()).idle();
        // Only cancel was called: proceed never ran, and cancel ran once.
        assertEquals("[cancel]", answers.toString());
    }

    @Test
    public void pageOutsideWhitelistIsNotLoaded() throws Exception {
        // Opening an address outside the whitelist neither loads it nor registers the bridge
        // object.
        open("https://pages.example.org/offer.html", null, null);
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getJavascriptInterface("SPJSBridge"));
        pageLoaded("https://pages.example.org/offer.html");
        // Bridge messages are still answered on such a page, but the handlers refuse them with
        // retCode "0". Push also refuses an ftp URL.
        assertEquals("0", call("Pay", "{}").getString("retCode"));
        assertEquals("0", call("Push", "{\"url\":\"ftp://pages.example.org/x\"}").getString("retCode"));
    }
}
