/*
 * Tests depositing from the bound card. The member has a 1000-fen balance and the card ending in
 * 7894. The amount page leads to the password page, then to the result screen. A successful
 * deposit shows its amount and card and raises the balance. A zero amount is stopped on the
 * deposit page, and a wrong password is refused with no result screen and no change in balance.
 */
package com.velvilor.wallet.charge_transfer_withdraw;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.velvilor.wallet.R;
import com.velvilor.wallet.bindcard.CardsTestCase;
import com.velvilor.wallet.charge_transfer_withdraw.activity.SPCheckPassWordActivity;
import com.velvilor.wallet.charge_transfer_withdraw.activity.SPDepositActivity;
import com.velvilor.wallet.charge_transfer_withdraw.activity.SPMoneySuccessActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Deposit from a bound card, password, result screen. */
public class DepositTest extends CardsTestCase {

    @Test
    public void depositFromBoundCardRaisesBalance() throws Exception {
        realNamedMemberWithCard(1000);
        signIn();
        Activity deposit = Robolectric.buildActivity(SPDepositActivity.class,
                new Intent("com.openpay.action.WP_DEPOSIT").putExtra("source", "home")).setup().get();
        // The card info loads asynchronously, so the amount is typed only once the card's last
        // four digits are shown.
        waitWhileRunning(() -> text(deposit, R.id.wifipay_card_item_info).contains("7894"));

        ((EditText) deposit.findViewById(R.id.wifipay_input_amount)).setText("12.34");
        deposit.findViewById(R.id.wifipay_btn_next).performClick();
        Intent toPassword = waitForStarted();
        assertEquals(SPCheckPassWordActivity.class.getName(), toPassword.getComponent().getClassName());
        Activity password = Robolectric.buildActivity(SPCheckPassWordActivity.class, toPassword).setup().get();
        // The password page repeats the amount as "¥12.34".
        assertTrue(texts(password).contains("¥12.34"));
        typePassword(password, PAY_PWD);

        Intent toResult = waitForStarted();
        Activity result = Robolectric.buildActivity(SPMoneySuccessActivity.class, toResult).setup().get();
        List<String> shown = texts(result);
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.wifipay_deposit_success)));
        assertTrue(shown.toString(), shown.contains("¥12.34"));
        // The result names the card as its bank name, the tail-number label and the last four
        // digits.
        assertTrue(shown.toString(), shown.contains("测试银行222" + app.getString(R.string.wifipay_withdraw_card_tail_number) + "7894"));
        // 12.34 yuan is 1234 fen, so the balance goes from 1000 to 2234.
        assertEquals(1000 + 1234, member.balance);
    }

    @Test
    public void depositRefusesZeroAmountAndWrongPassword() throws Exception {
        realNamedMemberWithCard(1000);
        signIn();
        Activity deposit = Robolectric.buildActivity(SPDepositActivity.class, new Intent()).setup().get();
        waitWhileRunning(() -> text(deposit, R.id.wifipay_card_item_info).contains("7894"));
        EditText amount = deposit.findViewById(R.id.wifipay_input_amount);

        // A zero amount is refused locally with a toast and starts no password page.
        amount.setText("0");
        deposit.findViewById(R.id.wifipay_btn_next).performClick();
        assertEquals(app.getString(R.string.wifipay_deposit_input_right), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        // One yuan passes the amount check, so the refusal below comes from the password alone.
        amount.setText("1");
        deposit.findViewById(R.id.wifipay_btn_next).performClick();
        Activity password = Robolectric.buildActivity(SPCheckPassWordActivity.class, waitForStarted()).setup().get();
        typePassword(password, "654321");
        waitWhileRunning(() -> alertMessage() != null);
        assertTrue(alertMessage(), alertMessage().startsWith("支付密码错误"));
        // No result screen is started after the wrong password.
        assertNull(nextStarted());
        assertEquals(1000, member.balance);
    }
}
