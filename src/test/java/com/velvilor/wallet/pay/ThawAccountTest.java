/*
 * Tests paying from a frozen account and lifting the freeze. thawPage takes a frozen payer through
 * the cashier up to the account-frozen alert, follows its prompt to the unfreeze page, and waits
 * until that page has filled in the name and the SMS phone text. The tests then enter the ID
 * number, ask for an SMS code (which the test gateway exposes through PayOps.unfreezeSmsCode) and
 * submit. The right ID and code clear member.frozen; a wrong one leaves it set.
 */
package com.velvilor.wallet.pay;

import android.app.Activity;
import android.app.Dialog;

import com.velvilor.wallet.R;
import com.velvilor.wallet.api.SPWalletApi;
import com.velvilor.wallet.base.net.okhttp.SPOkHttpUtils;
import com.velvilor.wallet.framework.widget.SPEditTextView;
import com.velvilor.wallet.pay.activity.SPPassWordActivity;
import com.velvilor.wallet.pay.activity.SPThawAccountActivity;
import com.velvilor.wallet.pay.common.ui.SPPayControlActivity;
import com.velvilor.wallet.pay.newpay.ui.SPNewPayEntryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import gateway.PayOps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A frozen account is refused at payment and unfrozen with an SMS code. */
public class ThawAccountTest extends PayTestCase {

    /** A frozen payer tries to pay; the SDK offers the unfreeze, which the user takes. */
    private Activity thawPage() throws Exception {
        payer(5000);
        // The password is accepted, but the payment stops on an alert mentioning the freeze
        // instead of a result page.
        member.frozen = true;
        assertTrue(SPWalletApi.startPay(hostActivity(), PayOps.placeOrder(member, MCH_ID, 1234, "会员月卡"), authInfo(), true, callback));
        open(SPPayControlActivity.class);
        open(SPNewPayEntryActivity.class);
        typePassword(open(SPPassWordActivity.class).get(), PAY_PWD);
        waitWhileRunning(() -> alertMessage() != null);
        assertTrue(alertMessage(), alertMessage().contains("冻结"));
        Dialog alert = shownDialog();
        findText(alert.getWindow().getDecorView(), app.getString(R.string.wifipay_checkout_promptly)).performClick();
        Activity thaw = open(SPThawAccountActivity.class).get();
        // Both of the page's queries answered (name, account of the SMS): a later answer closes any alert shown meanwhile.
        waitWhileRunning(() -> "张三".equals(((SPEditTextView) thaw.findViewById(R.id.wifipay_thaw_account_name)).getText())
                && !text(thaw, R.id.wifipay_thaw_account_phone_message).isEmpty());
        return thaw;
    }

    /** The SMS reaches the phone once the page has its answer too (the request number). */
    private void smsArrived() {
        waitWhileRunning(() -> PayOps.unfreezeSmsCode(member) != null
                && SPOkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        waitWhileRunning(() -> true);
    }

    private static void fill(Activity thaw, int id, String text) {
        ((SPEditTextView) thaw.findViewById(id)).getEditText().setText(text);
    }

    @Test
    public void frozenPayerUnfreezesWithSmsCode() throws Exception {
        Activity thaw = thawPage();
        assertEquals(5000, member.balance);
        // The ID number must match the member's for a code to be sent.
        fill(thaw, R.id.wifipay_thaw_account_card_id, member.certNo);
        thaw.findViewById(R.id.wifipay_thaw_account_get_verify).performClick();
        smsArrived();
        fill(thaw, R.id.wifipay_thaw_account_verify_code, PayOps.unfreezeSmsCode(member));
        thaw.findViewById(R.id.wifipay_thaw_account_btn).performClick();

        waitWhileRunning(thaw::isFinishing);
        assertFalse(member.frozen);
        // Success finishes the page and shows the unfreeze toast; the refused payment left the
        // balance untouched.
        assertEquals("解冻成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongSmsCodeOrIdCardKeepsTheAccountFrozen() throws Exception {
        Activity thaw = thawPage();
        // A ten-digit ID number is refused before any SMS is sent: the ID error alert shows and
        // the gateway holds no code.
        fill(thaw, R.id.wifipay_thaw_account_card_id, "1101011990");
        thaw.findViewById(R.id.wifipay_thaw_account_get_verify).performClick();
        waitWhileRunning(() -> alertMessage() != null);
        assertEquals(app.getString(R.string.wifipay_bankcard_id_card_error), alertMessage());
        assertNull(PayOps.unfreezeSmsCode(member));
        shownDialog().dismiss();

        fill(thaw, R.id.wifipay_thaw_account_card_id, member.certNo);
        thaw.findViewById(R.id.wifipay_thaw_account_get_verify).performClick();
        smsArrived();
        // This picks a code sure to differ from the real one: 111111 if the gateway issued 000000,
        // else 000000.
        String wrong = PayOps.unfreezeSmsCode(member).equals("000000") ? "111111" : "000000";
        fill(thaw, R.id.wifipay_thaw_account_verify_code, wrong);
        thaw.findViewById(R.id.wifipay_thaw_account_btn).performClick();
        // The wrong-code message may come as an alert or as a toast, so either is accepted.
        waitWhileRunning(() -> "短信验证码错误".equals(alertMessage()) || "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(thaw.isFinishing());
        assertTrue(member.frozen);
    }
}
