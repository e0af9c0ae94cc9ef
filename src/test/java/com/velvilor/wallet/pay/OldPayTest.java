/*
 * Tests the old-style merchant order path, started through SPUniqueBizServiceHelper.startOldPay
 * with an SPOldPayReq whose params carry the order as JSON. With an empty ext, the order is paid
 * in the native password sheet. With a cashierType of h5 in ext, the SDK first hands an intent to
 * the host's WXPayEntryActivity, which h5Cashier turns into the H5 cashier page. There the tests
 * act as the page script would, loading a channel url through the WebView client. The control
 * field holds the current run's control page so that payOnSheetAndFinish and the failure checks
 * can deliver the result to it.
 */
package com.velvilor.wallet.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.api.SPUniqueBizServiceHelper;
import com.velvilor.wallet.base.net.okhttp.SPOkHttpUtils;
import com.velvilor.wallet.home.setting.SPValidatorIDCardActivity;
import com.velvilor.wallet.pay.activity.SPPassWordActivity;
import com.velvilor.wallet.pay.activity.SPPayResultActivity;
import com.velvilor.wallet.pay.common.ui.SPPayControlActivity;
import com.velvilor.wallet.pay.oldpay.entity.SPOldPayReq;
import com.velvilor.wallet.pay.oldpay.ui.SPOldPayEntryActivity;
import com.velvilor.wallet.pay.oldpay.ui.SPWifiPayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import gateway.Wallet;
import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An old-style merchant order paid in the native cashier and in the H5 cashier. */
public class OldPayTest extends PayTestCase {

    private ActivityController<SPPayControlActivity> control;

    /** The merchant app's old-style order, as the host hands it to the SDK. */
    private SPOldPayReq order(String amountYuan, String ext) {
        SPOldPayReq req = new SPOldPayReq();
        req.setmWhat("pay");
        req.setmAppId("app-M200");
        req.setmPackageName(app.getPackageName());
        // orderAmount is the yuan amount as text, so "12.34" is the 1234 fen the sheet shows as
        // ¥12.34. ext is embedded as a JSON string with its quotes escaped: {} stays {}, while
        // {"cashierType":"h5"} becomes {\"cashierType\":\"h5\"}.
        req.setmParams("{\"appId\":\"app-M200\",\"appName\":\"旧商户\",\"goodsName\":\"游戏点券\",\"orderAmount\":\"" + amountYuan
                + "\",\"merchantNo\":\"M200\",\"merchantOrderNo\":\"OLD-1\",\"sign\":\"S\",\"notifyUrl\":\"https://m200.example/notify\",\"ext\":"
                + "\"" + ext.replace("\"", "\\\"") + "\"}");
        return req;
    }

    private void startOldPay(SPOldPayReq req) {
        assertTrue(SPUniqueBizServiceHelper.startOldPay(hostActivity(), req, authInfo(), callback));
        // Each run opens the control page and then the old-style entry page, in that order, and
        // keeps the control page for deliverResult.
        control = open(SPPayControlActivity.class);
        open(SPOldPayEntryActivity.class);
    }

    private void payOnSheetAndFinish() throws Exception {
        Activity sheet = open(SPPassWordActivity.class).get();
        assertEquals("¥12.34", text(sheet, R.id.wifipay_password_product_amount));
        typePassword(sheet, PAY_PWD);
        // The result page must be confirmed before deliverResult; the callback must then hold
        // exactly one result, code 0.
        open(SPPayResultActivity.class).get().findViewById(R.id.wifipay_btn_confirm).performClick();
        deliverResult(control);
        assertEquals(0, resultCode());
    }

    @Test
    public void oldOrderPaidInTheNativeCashier() throws Exception {
        payer(5000);
        startOldPay(order("12.34", "{}"));
        payOnSheetAndFinish();
        assertEquals(5000 - 1234, member.balance);
    }

    @Test
    public void oldOrderWithoutAmountFails() throws Exception {
        payer(5000);
        // An empty orderAmount is refused: the control page gets -2 without any sheet, and the
        // balance stays 5000.
        startOldPay(order("", "{}"));
        deliverResult(control);
        assertEquals(-2, resultCode());
        assertEquals(5000, member.balance);
    }

    /** The H5 cashier page opens (its page script does not run here) and the order session is set. */
    private SPWifiPayActivity h5Cashier() {
        Intent toHost = waitForStarted();
        // The H5 cashier is reached through the host's WXPayEntryActivity. The test copies that
        // intent's extras onto a direct SPWifiPayActivity intent and builds the cashier page
        // itself.
        assertEquals(app.getPackageName() + ".wxapi.WXPayEntryActivity", toHost.getComponent().getClassName());
        Intent intent = new Intent(app, SPWifiPayActivity.class).putExtras(toHost.getExtras());
        SPWifiPayActivity cashier = Robolectric.buildActivity(SPWifiPayActivity.class, intent).setup().get();
        // The page asks the gateway whether a password is set; a channel picked before the answer is taken for "none".
        Dispatcher calls = SPOkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitWhileRunning(() -> find(cashier.getWindow().getDecorView(), WebView.class) != null
                && calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        // Idling the main looper runs whatever the finished calls posted, so the page has its
        // answer before a channel is picked.
        shadowOf(Looper.getMainLooper()).idle();
        return cashier;
    }

    /** What the cashier page does when the user picks a channel: it loads the channel's url. */
    private static void pickChannel(SPWifiPayActivity cashier, String channel, String paymentType) {
        WebView page = find(cashier.getWindow().getDecorView(), WebView.class);
        String url = "wifipay://" + channel + "/pay?params=" + Uri.encode("{\"paymentType\":\"" + paymentType + "\"}");
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url));
    }

    @Test
    public void h5CashierWeChatFindsNoAppThenWalletPays() throws Exception {
        payer(5000);
        startOldPay(order("12.34", "{\"cashierType\":\"h5\"}"));
        SPWifiPayActivity cashier = h5Cashier();

        pickChannel(cashier, "wechat", "WECHAT");
        // No app takes the WeChat channel, yet the cashier neither finishes nor calls back, so the
        // wallet channel can still be picked afterwards.
        waitWhileRunning(() -> true);
        assertFalse(cashier.isFinishing());
        assertTrue(results.isEmpty());

        pickChannel(cashier, "wifi", "BALANCE");
        payOnSheetAndFinish();
        assertEquals(5000 - 1234, member.balance);
    }

    @Test
    public void h5CashierAlipayFindsNoAppAndTellsTheMerchant() throws Exception {
        payer(5000);
        startOldPay(order("12.34", "{\"cashierType\":\"h5\"}"));
        SPWifiPayActivity cashier = h5Cashier();

        pickChannel(cashier, "alipay", "ALIPAY");
        // Unlike WeChat, a missing Alipay app ends the payment. The merchant gets an intent for
        // its own package with retcode -2 and data naming merchant order OLD-1, and nothing is
        // charged.
        waitWhileRunning(() -> cashier.isFinishing() || !results.isEmpty());
        Intent toMerchant = nextStarted();
        assertEquals(app.getPackageName(), toMerchant.getPackage());
        assertEquals(-2, toMerchant.getIntExtra("retcode", 0));
        assertTrue(toMerchant.getStringExtra("data"), toMerchant.getStringExtra("data").contains("\"wifipay_merchantOrderNo\":\"OLD-1\""));
        assertEquals(5000, member.balance);
    }

    @Test
    public void h5CashierWithoutPasswordGoesOnOnceItIsSet() throws Exception {
        payer(5000);
        // With no password at first, the wallet channel must raise the go-set alert instead of the
        // sheet.
        member.payPwd = null;
        startOldPay(order("12.34", "{\"cashierType\":\"h5\"}"));
        SPWifiPayActivity cashier = h5Cashier();

        pickChannel(cashier, "wifi", "BALANCE");
        waitWhileRunning(() -> alertMessage() != null);
        findText(shownDialog().getWindow().getDecorView(), app.getString(R.string.wifipay_go_set)).performClick();
        // Choosing to set the password starts an ID check for result. The password is put on the
        // gateway member before result code 4 is returned to the cashier.
        Intent idCheck = shadowOf(cashier).getNextStartedActivityForResult().intent;
        assertEquals(SPValidatorIDCardActivity.class.getName(), idCheck.getComponent().getClassName());
        member.payPwd = PAY_PWD;
        shadowOf(cashier).receiveResult(idCheck, 4, new Intent());

        // One more started screen is skipped before the password sheet is opened.
        nextStarted();
        payOnSheetAndFinish();
        assertEquals(5000 - 1234, member.balance);
    }
}
