/*
 * Tests the payment-code page for a signed-in member with a password, real name and 5000 cents of
 * balance. Turning the code on needs a password check in a separate activity. checkPassword builds
 * that activity from the requested intent and returns its result to the pay-code page. Merchant
 * charges against the member only succeed while the code is active, so the tests use them to check
 * the code's state. They also cover full-screen codes, suspending, a wrong password and a missing
 * network.
 */
package com.velvilor.wallet.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.WalletTestCase;
import com.velvilor.wallet.api.SPWalletApi;
import com.velvilor.wallet.framework.widget.SPSafeKeyboard;
import com.velvilor.wallet.home.activity.SPHomeActivity;
import com.velvilor.wallet.home.code.activity.SPPaymentCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import gateway.HomeOps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayCodeJobsTest extends WalletTestCase {

    private void signIn() throws Exception {
        member.payPwd = "123456";
        member.trueName = "张三";
        member.certNo = "11010119900307123X";
        // 5000 cents, from which turnOnShowAndPayWithTheCode takes a 1000-cent charge.
        member.balance = 5000;
        SPWalletApi.startWalletHomeForResult(hostActivity(), 7, authInfo(), null);
        SPHomeActivity home = followStarted();
        waitUntil(() -> texts(home).contains(member.loginName));
        nextStarted();
    }

    /**
     * Signs in before building the page, since the page reads the member's state when created.
     */
    private SPPaymentCodeActivity openPayCode() throws Exception {
        signIn();
        return Robolectric.buildActivity(SPPaymentCodeActivity.class, new Intent(app, SPPaymentCodeActivity.class)).setup().get();
    }

    /** Waits until the pay code page asks for the password check, answers it, and hands the result back. */
    private Intent checkPassword(SPPaymentCodeActivity payCode, String digits) throws Exception {
        // Waits for a for-result start aimed at the verify page. The first lambda result that
        // matches is kept in the array for use below.
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (asked[0] = shadowOf(payCode).getNextStartedActivityForResult()) != null
                && asked[0].intent.getComponent().getClassName().endsWith("SPVerifyPasswordActivity"));
        assertEquals("com.velvilor.wallet.home.code.activity.SPVerifyPasswordActivity", asked[0].intent.getComponent().getClassName());
        Activity verify = Robolectric.buildActivity(com.velvilor.wallet.home.code.activity.SPVerifyPasswordActivity.class, asked[0].intent).setup().get();
        typePassword(verify, digits);
        waitUntil(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        // Results are not delivered between Robolectric-built activities by themselves, so the
        // verify page's result intent is handed to the pay-code page explicitly.
        shadowOf(payCode).receiveResult(asked[0].intent, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
        return asked[0].intent;
    }

    /** Whether the shown ImageView with this id shows a picture. */
    static boolean drawn(Activity page, int id) {
        // Fails on a missing, hidden or empty view, or on a drawable that is not a bitmap, as a
        // placeholder would be.
        ImageView image = page.findViewById(id);
        return image != null && image.isShown() && image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap() != null;
    }

    /**
     * Turning the code on after the password check draws the QR and bar code; a merchant's
     * charge on the shown code is polled to the result page and taken from the balance.
     */
    @Test
    public void turnOnShowAndPayWithTheCode() throws Exception {
        SPPaymentCodeActivity payCode = openPayCode();
        checkPassword(payCode, "123456");
        // The charge is retried in the same poll until it succeeds, which happens only once the
        // code is active.
        waitUntil(() -> drawn(payCode, R.id.wifipay_payment_qrcode) && drawn(payCode, R.id.wifipay_payment_bar_code)
                && HomeOps.merchantCharge(member, 1000, "咖啡店") != null);

        // The page polls the charge and starts the result page. Other started intents are skipped
        // until that one appears.
        Intent[] result = new Intent[1];
        waitUntil(() -> (result[0] = nextStarted()) != null
                && "com.velvilor.wallet.pay.activity.SPPayResultActivity".equals(result[0].getComponent().getClassName()));
        assertEquals("咖啡店", result[0].getStringExtra("MERCHANT_NAME"));
        // 1000 cents is shown as "10.00" and leaves 5000 - 1000 = 4000 on the balance.
        assertEquals("10.00", result[0].getStringExtra("PAY_AMOUNT"));
        assertEquals(4000, member.balance);
    }

    /** Full screen QR and bar code show the code; suspending takes the code away. */
    @Test
    public void fullScreenCodesAndSuspend() throws Exception {
        SPPaymentCodeActivity payCode = openPayCode();
        checkPassword(payCode, "123456");
        waitUntil(() -> drawn(payCode, R.id.wifipay_payment_qrcode));

        // Tapping the QR starts the full-screen page, carrying the code in SHOW_PAY_CODE.
        payCode.findViewById(R.id.wifipay_payment_qrcode).performClick();
        Intent qr = nextStarted();
        assertNotNull(qr.getStringExtra("SHOW_PAY_CODE"));
        Activity full = Robolectric.buildActivity(com.velvilor.wallet.home.code.activity.SPQRCodeActivity.class, qr).setup().get();
        waitUntil(() -> drawn(full, R.id.wifipay_qrcode_img));

        // The more button opens a popup menu; its suspend item asks for confirmation in an alert.
        payCode.findViewById(R.id.wifipay_payment_more).performClick();
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.wifipay_payment_code_suspend).performClick();
        View[] confirm = new View[1];
        waitUntil(() -> (confirm[0] = alertButton()) != null);
        confirm[0].performClick();
        // After confirming, the tips button offers to turn the code on again and the member's code
        // status is SUSPEND.
        waitUntil(() -> "立即开启".equals(text(payCode, R.id.wifipay_qrcode_tips_btn))
                && "SUSPEND".equals(HomeOps.payCodeStatus(member)));
        assertEquals("付款码仅用于向商家付款，请勿泄露", text(payCode, R.id.wifipay_qrcode_tips_title));
        // A charge against the suspended code is refused.
        assertTrue(HomeOps.merchantCharge(member, 100, "咖啡店") == null);
    }

    /** A wrong password at the check is refused there and the code stays off. */
    @Test
    public void wrongPasswordLeavesTheCodeOff() throws Exception {
        SPPaymentCodeActivity payCode = openPayCode();
        ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        waitUntil(() -> (asked[0] = shadowOf(payCode).getNextStartedActivityForResult()) != null
                && asked[0].intent.getComponent().getClassName().endsWith("SPVerifyPasswordActivity"));
        Activity verify = Robolectric.buildActivity(com.velvilor.wallet.home.code.activity.SPVerifyPasswordActivity.class, asked[0].intent).setup().get();
        // The digits are pressed on the safe keyboard one key at a time.
        SPSafeKeyboard keyboard = find(verify.getWindow().getDecorView(), SPSafeKeyboard.class);
        for (char digit : "654321".toCharArray()) {
            findText(keyboard, String.valueOf(digit)).performClick();
        }
        // A wrong password brings up an alert and leaves the verify page open.
        waitUntil(() -> alertButton() != null);
        assertTrue(texts(verify).toString(), !verify.isFinishing());
        assertTrue(HomeOps.merchantCharge(member, 100, "咖啡店") == null);
        // The pay-code page still offers to turn the code on, and charges still fail.
        assertTrue(texts(payCode).contains(payCode.getString(R.string.wifipay_payment_qrcode_open_status)));
    }

    /** Opened without a network, the page shows the no-network tips with a refresh button. */
    @Test
    public void withoutNetworkTheNoNetworkTipsShow() throws Exception {
        signIn();
        // No active network is set before the page is built, so its first check finds none.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SPPaymentCodeActivity payCode = Robolectric.buildActivity(SPPaymentCodeActivity.class, new Intent(app, SPPaymentCodeActivity.class)).setup().get();
        assertTrue(texts(payCode).toString(), texts(payCode).contains(payCode.getString(R.string.wifipay_payment_qrcode_network_none)));
        assertEquals(payCode.getString(R.string.wifipay_payment_qrcode_refresh), text(payCode, R.id.wifipay_qrcode_tips_btn));
    }

    /** The confirm button of the SDK alert shown, or null. */
    private static View alertButton() {
        // Only a dialog still showing with the SDK alert's second button counts. Earlier dialogs
        // that were dismissed are skipped.
        for (android.app.Dialog alert : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (alert.isShowing() && alert.findViewById(R.id.wifipay_alert_button2) != null) {
                return alert.findViewById(R.id.wifipay_alert_button2);
            }
        }
        return null;
    }
}
