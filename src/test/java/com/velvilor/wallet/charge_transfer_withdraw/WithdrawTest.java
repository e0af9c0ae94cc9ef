/*
 * Drives the withdraw flow end to end on Robolectric: a member with a bound card and a balance of
 * 1000 fen signs in, opens the withdraw page, enters an amount, confirms with the pay password and
 * lands on the result page. openWithdraw sets up the shared member state and waits for the card
 * row to load before either test touches the page. Balances are in fen, so 1000 shows as ¥10.00.
 */
package com.velvilor.wallet.charge_transfer_withdraw;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.velvilor.wallet.R;
import com.velvilor.wallet.bindcard.CardsTestCase;
import com.velvilor.wallet.charge_transfer_withdraw.activity.SPCheckPassWordActivity;
import com.velvilor.wallet.charge_transfer_withdraw.activity.SPMoneySuccessActivity;
import com.velvilor.wallet.charge_transfer_withdraw.activity.SPWithdrawActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Withdraw to a bound card, password, result screen. */
public class WithdrawTest extends CardsTestCase {

    /**
     * Sets up the member and the sign-in before the page is built, so the page's first queries
     * already see them.
     */
    private ActivityController<SPWithdrawActivity> openWithdraw() {
        realNamedMemberWithCard(1000);
        signIn();
        ActivityController<SPWithdrawActivity> controller = Robolectric.buildActivity(SPWithdrawActivity.class,
                new Intent("com.openpay.action.WP_WITHDRAW").putExtra("source", "home")).setup();
        // The card tail 7894 appearing shows that the page's card query has answered; typing an
        // amount before that would race it.
        waitWhileRunning(() -> text(controller.get(), R.id.wifipay_card_item_info).contains("7894"));
        return controller;
    }

    @Test
    public void withdrawToBoundCardLowersBalance() throws Exception {
        Activity withdraw = openWithdraw().get();
        ((EditText) withdraw.findViewById(R.id.wifipay_input_amount)).setText("6.5");
        assertEquals("可提现余额：¥10.00", text(withdraw, R.id.wifipay_withdraw_balance));
        withdraw.findViewById(R.id.wifipay_btn_next).performClick();
        Intent toPassword = waitForStarted();
        assertEquals(SPCheckPassWordActivity.class.getName(), toPassword.getComponent().getClassName());
        Activity password = Robolectric.buildActivity(SPCheckPassWordActivity.class, toPassword).setup().get();
        typePassword(password, PAY_PWD);

        // The result page is built from the intent that the password page started once the
        // password was accepted.
        Activity result = Robolectric.buildActivity(SPMoneySuccessActivity.class, waitForStarted()).setup().get();
        List<String> shown = texts(result);
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.wifipay_withdraw_apply_for)));
        assertTrue(shown.toString(), shown.contains("¥6.50"));
        assertTrue(shown.toString(), shown.contains("测试银行222" + app.getString(R.string.wifipay_withdraw_card_tail_number) + "7894"));
        // 1000 fen minus the 650 fen withdrawn leaves 350.
        assertEquals(350, member.balance);
    }

    @Test
    public void amountAboveBalanceIsRefused() throws Exception {
        ActivityController<SPWithdrawActivity> controller = openWithdraw();
        Activity withdraw = controller.get();
        ((EditText) withdraw.findViewById(R.id.wifipay_input_amount)).setText("10.01");
        // 10.01 is one fen above the ¥10.00 available, so the balance label turns into the warning
        // and the next button stays disabled.
        assertEquals(app.getString(R.string.wifipay_withdraw_input_warning), text(withdraw, R.id.wifipay_withdraw_balance));
        assertFalse(withdraw.findViewById(R.id.wifipay_btn_next).isEnabled());

        // The page queries the balance again when the user comes back to it: the amount stays refused.
        controller.pause().stop().restart().start().resume();
        // The resumed page's balance request must finish before the second check; otherwise the
        // check could pass against the page as it was before the refresh.
        awaitNetworkIdle();
        assertEquals(app.getString(R.string.wifipay_withdraw_input_warning), text(withdraw, R.id.wifipay_withdraw_balance));
        assertFalse(withdraw.findViewById(R.id.wifipay_btn_next).isEnabled());
    }
}
