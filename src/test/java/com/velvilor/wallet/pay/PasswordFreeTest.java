/*
 * Covers the password-free contract the gateway offers for merchant M100 after offerPasswordFree.
 * The first order opens the contract page, where switching the contract on and confirming leads on
 * to the ordinary password sheet. Once the contract is signed, a small order shows only a confirm
 * dialog, while a large one brings back the password sheet. Balances are tracked in fen across the
 * three payments of one test, so each step depends on the one before.
 */
package com.velvilor.wallet.pay;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CompoundButton;

import com.velvilor.wallet.R;
import com.velvilor.wallet.api.SPWalletApi;
import com.velvilor.wallet.framework.widget.SPOrderConfirmDialog;
import com.velvilor.wallet.pay.activity.SPPassWordActivity;
import com.velvilor.wallet.pay.activity.SPPayResultActivity;
import com.velvilor.wallet.pay.common.ui.SPPayControlActivity;
import com.velvilor.wallet.pay.newpay.ui.SPNewPayEntryActivity;
import com.velvilor.wallet.pay.newpay.ui.SPSecretFreeActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import gateway.PayOps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Signing the password-free contract while paying, then a confirm-only payment. */
public class PasswordFreeTest extends PayTestCase {

    @Test
    public void signContractWhilePayingThenNextOrderNeedsOnlyConfirm() throws Exception {
        // From 50000 fen, orders of 1000, 800 and 23000 are paid, leaving 49000, 48200 and 25200.
        payer(50000);
        PayOps.offerPasswordFree(MCH_ID);

        assertTrue(SPWalletApi.startPay(hostActivity(), PayOps.placeOrder(member, MCH_ID, 1000, "会员月卡"), authInfo(), true, callback));
        ActivityController<SPPayControlActivity> control = open(SPPayControlActivity.class);
        open(SPNewPayEntryActivity.class);
        Activity contract = open(SPSecretFreeActivity.class).get();
        assertEquals("小额免密支付", text(contract, R.id.tv_contractTitle));
        ((CompoundButton) contract.findViewById(R.id.switch_button_top)).setChecked(true);
        contract.findViewById(R.id.wifipay_btn_confirm).performClick();
        typePassword(open(SPPassWordActivity.class).get(), PAY_PWD);
        open(SPPayResultActivity.class).get().findViewById(R.id.wifipay_btn_confirm).performClick();
        deliverResult(control);
        assertEquals(0, resultCode());
        assertEquals(49000, member.balance);

        results.clear();
        assertTrue(SPWalletApi.startPay(hostActivity(), PayOps.placeOrder(member, MCH_ID, 800, "会员周卡"), authInfo(), true, callback));
        control = open(SPPayControlActivity.class);
        open(SPNewPayEntryActivity.class);
        // With the contract signed, the confirm dialog is shown over the entry page instead of the
        // password sheet being started, so the test waits for the dialog.
        waitWhileRunning(() -> shownDialog() instanceof SPOrderConfirmDialog);
        Dialog confirm = shownDialog();
        assertEquals("¥8.00", text(confirm, R.id.wifipay_confirm_product_amount));
        assertEquals("免密支付", text(confirm, R.id.wifipay_btn_pay));
        confirm.findViewById(R.id.wifipay_btn_pay).performClick();
        open(SPPayResultActivity.class).get().findViewById(R.id.wifipay_btn_confirm).performClick();
        deliverResult(control);
        assertEquals(0, resultCode());
        assertEquals(48200, member.balance);

        // above the password-free limit the cashier asks for the password
        results.clear();
        assertTrue(SPWalletApi.startPay(hostActivity(), PayOps.placeOrder(member, MCH_ID, 23000, "会员年卡"), authInfo(), true, callback));
        control = open(SPPayControlActivity.class);
        open(SPNewPayEntryActivity.class);
        // open() fails here if the cashier showed the confirm dialog instead of starting the
        // sheet.
        typePassword(open(SPPassWordActivity.class).get(), PAY_PWD);
        open(SPPayResultActivity.class).get().findViewById(R.id.wifipay_btn_confirm).performClick();
        deliverResult(control);
        assertEquals(0, resultCode());
        assertEquals(25200, member.balance);
    }

    @Test
    public void leavingTheContractPageCancels() throws Exception {
        payer(5000);
        PayOps.offerPasswordFree(MCH_ID);

        assertTrue(SPWalletApi.startPay(hostActivity(), PayOps.placeOrder(member, MCH_ID, 1000, "会员月卡"), authInfo(), true, callback));
        ActivityController<SPPayControlActivity> control = open(SPPayControlActivity.class);
        open(SPNewPayEntryActivity.class);
        // Backing out of the contract page cancels the whole payment with -3, and nothing is
        // charged.
        open(SPSecretFreeActivity.class).get().onBackPressed();
        deliverResult(control);
        assertEquals(-3, resultCode());
        assertEquals(5000, member.balance);
    }
}
