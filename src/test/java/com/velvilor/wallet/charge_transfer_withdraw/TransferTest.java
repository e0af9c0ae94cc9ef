/*
 * Tests transfers from the balance to another member. openTransfer sets up the signed-in,
 * real-named payer with 1000 fen. payee types a login name and taps next. A known, real-named
 * payee leads through the amount and password pages to a result screen, and both balances move. A
 * payee without a real name, a malformed number and an unknown number are each refused in their
 * own way.
 */
package com.velvilor.wallet.charge_transfer_withdraw;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.velvilor.wallet.R;
import com.velvilor.wallet.bindcard.CardsTestCase;
import com.velvilor.wallet.charge_transfer_withdraw.activity.SPCheckPassWordActivity;
import com.velvilor.wallet.charge_transfer_withdraw.activity.SPMoneySuccessActivity;
import com.velvilor.wallet.charge_transfer_withdraw.activity.SPTransferActivity;
import com.velvilor.wallet.charge_transfer_withdraw.activity.SPTransferAmountInputActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import gateway.Wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Transfer from the balance to another member: payee, amount, password, result. */
public class TransferTest extends CardsTestCase {

    private Activity openTransfer() {
        // Each test starts the payer at 1000 fen.
        realNamedMemberWithCard(1000);
        signIn();
        return Robolectric.buildActivity(SPTransferActivity.class,
                new Intent("com.openpay.action.WP_TRANSFER").putExtra("source", "home")).setup().get();
    }

    private static void payee(Activity transfer, String loginName) {
        ((EditText) transfer.findViewById(R.id.wifipay_transfer_input_number)).setText(loginName);
        transfer.findViewById(R.id.wifipay_transfer_btn_next).performClick();
    }

    @Test
    public void transferFromBalanceCreditsPayee() throws Exception {
        // A second host user is the payee; its mobile is what the payer types.
        Wallet.Member payee = wallet.hostUser("host-user-2", "host-token-2");
        payee.trueName = "Lily";
        // 100 fen before the transfer.
        payee.balance = 100;
        Activity transfer = openTransfer();

        payee(transfer, payee.mobile);
        Intent toAmount = waitForStarted();
        Activity amount = Robolectric.buildActivity(SPTransferAmountInputActivity.class, toAmount).setup().get();
        // The payee's masked name is shown once its details load, so the amount is typed after
        // that.
        waitWhileRunning(() -> text(amount, R.id.wifipay_transfer_contacts_info).equals("*ily"));
        ((EditText) amount.findViewById(R.id.wifipay_input_amount)).setText("3");
        amount.findViewById(R.id.wifipay_transfer_btn_confirm).performClick();

        Intent toPassword = waitForStarted();
        assertEquals(SPCheckPassWordActivity.class.getName(), toPassword.getComponent().getClassName());
        Activity password = Robolectric.buildActivity(SPCheckPassWordActivity.class, toPassword).setup().get();
        waitWhileRunning(() -> texts(password).contains("向 Lily转账"));
        typePassword(password, PAY_PWD);

        Activity result = Robolectric.buildActivity(SPMoneySuccessActivity.class, waitForStarted()).setup().get();
        List<String> shown = texts(result);
        assertTrue(shown.toString(), shown.contains(app.getString(R.string.wifipay_transfer_success_title)));
        // Three yuan shown with two decimals.
        assertTrue(shown.toString(), shown.contains("¥3.00"));
        assertTrue(shown.toString(), shown.contains("*ily"));
        // Three yuan is 300 fen, so the payer goes from 1000 to 700.
        assertEquals(700, member.balance);
        // The payee goes from 100 to 400 fen.
        assertEquals(400, payee.balance);
    }

    /** A payee without a real name gets no amount page: the notice only closes it. */
    @Test
    public void payeeWithoutRealNameIsTurnedAway() throws Exception {
        // This payee gets no real name, so the amount page turns it away.
        Wallet.Member payee = wallet.hostUser("host-user-2", "host-token-2");
        Activity transfer = openTransfer();

        payee(transfer, payee.mobile);
        Activity amount = Robolectric.buildActivity(SPTransferAmountInputActivity.class, waitForStarted()).setup().get();
        // There is no view to wait for here, so the test waits until the network is idle before
        // checking the alert.
        awaitNetworkIdle();
        assertEquals(app.getString(R.string.wifipay_transfer_unrealname), alertMessage());
        // Confirming the notice closes the amount page.
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.wifipay_btn_confirm)).performClick();
        assertTrue(amount.isFinishing());
        assertEquals(1000, member.balance);
    }

    @Test
    public void malformedOrUnknownPayeeIsRefused() throws Exception {
        Activity transfer = openTransfer();
        // Seven digits fail the local payee check, refused with a toast and no request.
        payee(transfer, "1380000");
        assertEquals(app.getString(R.string.wifipay_transfer_payee_error), ShadowToast.getTextOfLatestToast());

        // A well-formed number with no member behind it is refused by the gateway as an alert.
        payee(transfer, "13999999999");
        waitWhileRunning(() -> alertMessage() != null);
        assertEquals("对方账户不存在", alertMessage());
        // No amount page is started for the unknown payee.
        assertNull(nextStarted());
    }
}
