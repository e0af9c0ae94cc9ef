/*
 * Drives the SDK's new-style payment end to end under Robolectric. A merchant pre-order is placed
 * on the test gateway and handed to SPWalletApi.startPay, and each screen the cashier starts is
 * opened in turn with open(): control page, entry page, password sheet, then result page. The
 * checks then read the gateway member's balance, the order status and the codes the shared
 * callback recorded. Across these tests 0 marks a paid order, -2 a failed start and -3 a user
 * cancel. deliverResult must follow the user's last action so the control page gets the SDK's
 * result intent before resultCode() is read.
 */
package com.velvilor.wallet.pay;

import android.app.Activity;

import com.velvilor.wallet.R;
import com.velvilor.wallet.api.SPWalletApi;
import com.velvilor.wallet.pay.activity.SPPassWordActivity;
import com.velvilor.wallet.pay.activity.SPPayResultActivity;
import com.velvilor.wallet.pay.common.ui.SPPayControlActivity;
import com.velvilor.wallet.pay.newpay.ui.SPNewPayEntryActivity;

import com.google.gson.Gson;
import com.velvilor.wallet.common.walletsdk_common.bean.PreOrderRespone;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import gateway.PayOps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A merchant order paid from the host app with the balance, through the SDK's cashier. */
public class NewPayTest extends PayTestCase {

    @Test
    public void payOrderWithBalanceShowsResultAndCallsBackSuccess() throws Exception {
        payer(5000);
        // Amounts are in fen: 1234 fen is shown as ¥12.34 and leaves 5000 - 1234 = 3766 on the
        // account.
        String order = PayOps.placeOrder(member, MCH_ID, 1234, "会员月卡");
        Activity host = hostActivity();

        // This is the startPay form that takes the pre-order JSON string; it returns true once the
        // payment is under way.
        assertTrue(SPWalletApi.startPay(host, order, authInfo(), true, callback));
        ActivityController<SPPayControlActivity> control = open(SPPayControlActivity.class);
        open(SPNewPayEntryActivity.class);
        Activity password = open(SPPassWordActivity.class).get();
        assertEquals("¥12.34", text(password, R.id.wifipay_password_product_amount));
        typePassword(password, PAY_PWD);
        Activity result = open(SPPayResultActivity.class).get();

        assertEquals(5000 - 1234, member.balance);
        assertEquals("PAY_SUCCESS", PayOps.orderStatus(member, prepayId(order)));
        assertTrue(texts(result).toString(), texts(result).contains("12.34"));
        result.findViewById(R.id.wifipay_btn_confirm).performClick();
        // The callback is read only after the control page has been handed the SDK's result
        // intent.
        deliverResult(control);
        assertEquals(0, resultCode());
        assertTrue(control.get().isFinishing());
    }

    @Test
    public void wrongPasswordIsRefusedAndNothingIsPaid() throws Exception {
        payer(5000);
        // The same pre-order is parsed into its bean, for the startPay overload that takes the
        // object and no flag.
        PreOrderRespone order = new Gson().fromJson(PayOps.placeOrder(member, MCH_ID, 1234, "会员月卡"), PreOrderRespone.class);

        assertTrue(SPWalletApi.startPay(hostActivity(), order, authInfo(), callback));
        open(SPPayControlActivity.class);
        open(SPNewPayEntryActivity.class);
        Activity password = open(SPPassWordActivity.class).get();
        typePassword(password, "654321");
        // A wrong password ends on an alert rather than a new page, so the test waits for the
        // alert text instead of a started screen.
        waitWhileRunning(() -> alertMessage() != null);

        assertTrue(alertMessage(), alertMessage().contains("支付密码错误"));
        assertEquals(5000, member.balance);
        assertEquals("NOTPAY", PayOps.orderStatus(member, order.getPrepayId()));
        // A refused password leaves the balance, the order's NOTPAY status and the callback list
        // untouched.
        assertTrue(results.isEmpty());
    }

    @Test
    public void closingThePasswordSheetCancelsAndClosesTheOrder() throws Exception {
        payer(5000);
        PreOrderRespone order = new Gson().fromJson(PayOps.placeOrder(member, MCH_ID, 1234, "会员月卡"), PreOrderRespone.class);

        assertTrue(SPWalletApi.startPay(hostActivity(), order, authInfo(), callback));
        ActivityController<SPPayControlActivity> control = open(SPPayControlActivity.class);
        open(SPNewPayEntryActivity.class);
        Activity password = open(SPPassWordActivity.class).get();
        // Closing the sheet cancels the payment with -3. The order is closed on the gateway
        // afterwards, so its CLOSED status is awaited rather than asserted at once.
        password.findViewById(R.id.wifipay_password_cashier_close).performClick();
        deliverResult(control);

        assertEquals(-3, resultCode());
        waitWhileRunning(() -> "CLOSED".equals(PayOps.orderStatus(member, order.getPrepayId())));
    }

    @Test
    public void unreadableOrTamperedOrderFails() throws Exception {
        payer(5000);
        // The literal text "null" is passed as the order. startPay still returns true, and the
        // control page itself reports -2 and finishes without opening an entry page.
        assertTrue(SPWalletApi.startPay(hostActivity(), "null", authInfo(), true, callback));
        ActivityController<SPPayControlActivity> control = open(SPPayControlActivity.class);
        waitWhileRunning(() -> !results.isEmpty());
        assertEquals(-2, resultCode());
        assertTrue(control.get().isFinishing());
        // The first control page is taken through its remaining lifecycle, and the callback list
        // is cleared, before the second case reuses both.
        control.pause().stop().destroy();

        results.clear();
        // Inserting a digit at the start of the timestamp value alters the order after the
        // merchant placed it, so the entry page rejects it with -2 and nothing is charged.
        String tampered = PayOps.placeOrder(member, MCH_ID, 1234, "会员月卡").replace("\"timestamp\":\"", "\"timestamp\":\"1");
        assertTrue(SPWalletApi.startPay(hostActivity(), tampered, authInfo(), true, callback));
        control = open(SPPayControlActivity.class);
        open(SPNewPayEntryActivity.class);
        deliverResult(control);
        assertEquals(-2, resultCode());
        assertEquals(5000, member.balance);
    }

    @Test
    public void secondStartFromTheSameTaskIsIgnored() throws Exception {
        payer(5000);
        Activity host = hostActivity();
        assertTrue(SPWalletApi.startPay(host, PayOps.placeOrder(member, MCH_ID, 100, "A"), authInfo(), true, callback));
        open(SPPayControlActivity.class);

        // A second start while the first payment's control page is up returns false. The sheet
        // that follows still shows order A's 100 fen as ¥1.00.
        assertFalse(SPWalletApi.startPay(host, PayOps.placeOrder(member, MCH_ID, 200, "B"), authInfo(), true, callback));
        open(SPNewPayEntryActivity.class);
        Activity password = open(SPPassWordActivity.class).get();
        assertEquals("¥1.00", text(password, R.id.wifipay_password_product_amount));
    }
}
