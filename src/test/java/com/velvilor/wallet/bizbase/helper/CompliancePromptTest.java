/*
 * Tests how a gateway risk code answered to a money operation becomes a prompt and a follow-up
 * screen. member.risk sets the code the gateway answers with. The helpers drive a deposit up to
 * its password page, type the password, and wait for the alert with the expected message. They
 * then tap its second button and report what was started next. Withdraw and transfer get the same
 * check, and direct SPComplianceUtil calls show that other codes and a null error are left to the
 * caller.
 */
package com.velvilor.wallet.bizbase.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.velvilor.wallet.R;
import com.velvilor.wallet.api.SPWalletApi;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.bindcard.CardsTestCase;
import com.velvilor.wallet.bizbase.request.SPBrowserParams;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.charge_transfer_withdraw.activity.SPCheckPassWordActivity;
import com.velvilor.wallet.charge_transfer_withdraw.activity.SPDepositActivity;
import com.velvilor.wallet.charge_transfer_withdraw.activity.SPTransferAmountInputActivity;
import com.velvilor.wallet.charge_transfer_withdraw.activity.SPWithdrawActivity;

import gateway.Wallet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Each risk code the gateway answers to a deposit leads, through SPComplianceUtil.errorChoose, to its prompt and screen. */
public class CompliancePromptTest extends CardsTestCase {
    /**
     * Any wallet page serves as the SPBaseActivity that SPComplianceUtil.create needs.
     */
    private SPBaseActivity walletScreen() throws Exception {
        SPBrowserParams params = new SPBrowserParams();
        params.setUrl("https://wallet.example/h5/help.html");
        SPWalletApi.startWalletBrowser(hostActivity(), authInfo(), null, params, 1);
        return followStarted();
    }

    /** A deposit the gateway answers with this risk code: its prompt (with this message), solved; returns what is started then. */
    private String depositAnswered(String code, String message) throws Exception {
        // Every later gateway answer to this member carries this risk code until it is reset.
        member.risk = code;
        Activity deposit = Robolectric.buildActivity(SPDepositActivity.class, new Intent()).setup().get();
        // Waits until the bound card, whose number from realNamedMemberWithCard ends in 7894, is
        // shown as the payment source.
        waitWhileRunning(() -> text(deposit, R.id.wifipay_card_item_info).contains("7894"));
        ((EditText) deposit.findViewById(R.id.wifipay_input_amount)).setText("12.34");
        deposit.findViewById(R.id.wifipay_btn_next).performClick();
        return riskPromptSolved(passwordPage(), message);
    }

    private static Activity passwordPage() {
        return Robolectric.buildActivity(SPCheckPassWordActivity.class, waitForStarted()).setup().get();
    }

    /** The password typed on the page a money screen started, its risk prompt (with this message) solved; returns what is started then. */
    private String riskPromptSolved(Activity password, String message) throws Exception {
        typePassword(password, PAY_PWD);
        // Waits for the exact expected message, so a different prompt makes the wait time out
        // rather than pass.
        waitWhileRunning(() -> message.equals(alertMessage()));
        // The password page stays open while the prompt is up.
        assertFalse(password.isFinishing());
        // The second button is the one these tests treat as solving the prompt.
        ShadowDialog.getLatestDialog().findViewById(R.id.wifipay_alert_button2).performClick();
        // Idles the main looper so a screen start posted by the button is made before nextStarted
        // looks.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = nextStarted();
        // A call intent reports its URI scheme, which is "tel" for the service number; any other
        // intent reports its class name without the package, so the upload activity's full name
        // becomes "SPUploadIDCardActivity"; null means nothing was started.
        return next == null ? null : Intent.ACTION_CALL.equals(next.getAction()) ? next.getData().getScheme()
                : next.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void riskCodesLeadToTheirScreens() throws Exception {
        realNamedMemberWithCard(1000);
        signIn();
        // CALL_PHONE is granted so that code 40002 can start a call.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        assertEquals("SPUploadIDCardActivity", depositAnswered("40001", "请上传身份证照片后再交易"));
        assertEquals("tel", depositAnswered("40002", "账户暂不能交易，请联系客服"));
        assertEquals("SPNoRealNameActivity", depositAnswered("40003", "实名认证未通过，请先完成实名认证"));
        assertEquals("SPThawAccountActivity", depositAnswered("40004", "账户已冻结，请申请解冻"));
        // The photo-under-review code shows its prompt but starts no screen.
        assertNull(depositAnswered("40005", "身份证照片审核中，暂不能交易"));
        // The balance is unchanged because none of the five deposits went through.
        assertEquals(1000, member.balance);
    }

    /** Withdraw and transfer keep their password page until the risk prompt is answered. */
    @Test
    public void withdrawAndTransferShowTheirRiskPrompt() throws Exception {
        realNamedMemberWithCard(1000);
        signIn();
        member.risk = "40001";
        Activity withdraw = Robolectric.buildActivity(SPWithdrawActivity.class, new Intent()).setup().get();
        waitWhileRunning(() -> text(withdraw, R.id.wifipay_card_item_info).contains("7894"));
        ((EditText) withdraw.findViewById(R.id.wifipay_input_amount)).setText("6.5");
        withdraw.findViewById(R.id.wifipay_btn_next).performClick();
        assertEquals("SPUploadIDCardActivity", riskPromptSolved(passwordPage(), "请上传身份证照片后再交易"));

        member.risk = "40003";
        // A second host user serves as the transfer payee.
        Wallet.Member payee = wallet.hostUser("host-user-2", "host-token-2");
        Activity amount = Robolectric.buildActivity(SPTransferAmountInputActivity.class, new Intent()
                .putExtra("payeename", "Lily").putExtra("loginname", payee.mobile)).setup().get();
        // The payee's name is shown masked on the amount page.
        waitWhileRunning(() -> text(amount, R.id.wifipay_transfer_contacts_info).equals("*ily"));
        ((EditText) amount.findViewById(R.id.wifipay_input_amount)).setText("3");
        amount.findViewById(R.id.wifipay_transfer_btn_confirm).performClick();
        Activity password = passwordPage();
        // Waits for the transfer line naming the payee, so the password page has its order
        // details.
        waitWhileRunning(() -> texts(password).contains("向 Lily转账"));
        assertEquals("SPNoRealNameActivity", riskPromptSolved(password, "实名认证未通过，请先完成实名认证"));
        assertEquals(1000, member.balance);
    }

    @Test
    public void otherCodesAreLeftToTheCaller() throws Exception {
        SPBaseActivity screen = walletScreen();
        // A wrong-password code is not a risk code, so errorChoose returns false and handles
        // nothing.
        assertFalse(SPComplianceUtil.create(screen, new SPError("20003", "wrong password")).errorChoose(null));
        // A null error is handled the same way.
        assertFalse(SPComplianceUtil.create(screen, null).errorChoose(null));
    }
}
