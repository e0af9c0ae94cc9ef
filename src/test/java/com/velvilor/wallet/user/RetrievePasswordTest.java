/*
 * Drives the pay-password retrieval flow through the SDK's pages under Robolectric, with the
 * member and card kept in the shared gateway state. toSmsStep prepares a real-named member with
 * one bound card, signs in, runs the pre-retrieve check, picks the card and submits the identity
 * form. submitCode and resetTo finish the SMS and new-password steps, and each test ends by
 * checking member.payPwd, which setup sets to "123456".
 */
package com.velvilor.wallet.user;

import android.widget.EditText;
import android.widget.ListView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.user.activity.SPResetPPActivity;
import com.velvilor.wallet.user.activity.SPRetrievePPActivity;
import com.velvilor.wallet.user.business.SPPreRetrievePP;

import org.junit.Test;

import gateway.UserOps;
import gateway.Wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Retrieve a forgotten password: bound card, identity, SMS code, new password. */
public class RetrievePasswordTest extends UserTestCase {

    private static final String CERT_NO = "110105199003071239";
    /** A well-formed ID number of somebody else. */
    private static final String OTHER_CERT_NO = "110105198512124314";
    private static final String CARD_MOBILE = "13912345678";

    /** A real-named member with one bound card; returns the retrieve page on its SMS step. */
    private SPRetrievePPActivity toSmsStep(String certNo) {
        member.trueName = "张三";
        member.certNo = CERT_NO;
        member.payPwd = "123456";
        Wallet.Card card = boundCard("agreement-1", "ICBC", "工商银行", "6222021234567890123");
        // The SMS code is later read back by this mobile, so it must match what the form types.
        card.mobile = CARD_MOBILE;
        signIn();
        new SPPreRetrievePP(hostPage(), null).check();
        SPRetrievePPActivity page = awaitStarted(SPRetrievePPActivity.class);

        ListView cards = (ListView) page.findViewById(R.id.wifipay_retrieve_pp_card_list);
        assertEquals(1, cards.getAdapter().getCount());
        cards.performItemClick(cards.getAdapter().getView(0, null, cards), 0, 0);
        // The identity fields exist only once a card has been chosen, so wait for them before
        // typing.
        waitUntil(() -> page.findViewById(R.id.wifipay_retrieve_pp_cert_no) != null);
        ((EditText) page.findViewById(R.id.wifipay_retrieve_pp_cert_no)).setText(certNo);
        ((EditText) page.findViewById(R.id.wifipay_retrieve_pp_mobile)).setText(CARD_MOBILE);
        // The certNo argument decides whether this leads to the SMS step or to a mismatch alert.
        page.findViewById(R.id.wifipay_retrieve_pp_next).performClick();
        return page;
    }

    private void submitCode(SPRetrievePPActivity page, String code) {
        ((EditText) page.findViewById(R.id.wifipay_sms_verify_code)).setText(code);
        page.findViewById(R.id.wifipay_sms_submit).performClick();
    }

    private void resetTo(String pwd) {
        SPResetPPActivity reset = awaitStarted(SPResetPPActivity.class);
        typePassword(reset, pwd);
        // The reset page takes the password twice, and the note switches to the confirm prompt
        // after the first entry, so the second typing waits for that note.
        String confirm = reset.getString(R.string.wifipay_set_pay_pwd_confirm_note);
        waitUntil(() -> confirm.equals(text(reset, R.id.wifipay_pp_setting_note)));
        typePassword(reset, pwd);
        // The page finishing is taken as the reset being done, after which the success toast is
        // checked.
        waitUntil(reset::isFinishing);
        assertEquals(reset.getString(R.string.wifipay_reset_pay_pwd_success), lastToast());
    }

    @Test
    public void retrieveForgottenPassword() {
        SPRetrievePPActivity page = toSmsStep(CERT_NO);
        waitUntil(() -> page.findViewById(R.id.wifipay_sms_verify_code) != null);
        // The card's mobile is shown masked, keeping its first three and last four digits, so
        // 13912345678 becomes 139****5678.
        assertEquals(page.getString(R.string.wifipay_validator_phone_sms, page.getString(R.string.wifipay_unknown_type), "139****5678"),
                text(page, R.id.wifipay_sms_validator_phone));
        submitCode(page, UserOps.smsCodeSentTo(wallet, CARD_MOBILE));
        resetTo("258369");
        assertEquals("258369", member.payPwd);
    }

    @Test
    public void retrieveRefusesWrongIdNumberOrSmsCode() {
        SPRetrievePPActivity page = toSmsStep(OTHER_CERT_NO);
        waitUntil(() -> alertMessage() != null);
        assertEquals("身份证号与实名信息不符", alertMessage());
        assertNull(page.findViewById(R.id.wifipay_sms_verify_code));

        ((EditText) page.findViewById(R.id.wifipay_retrieve_pp_cert_no)).setText(CERT_NO);
        page.findViewById(R.id.wifipay_retrieve_pp_next).performClick();
        waitUntil(() -> page.findViewById(R.id.wifipay_sms_verify_code) != null);
        String code = UserOps.smsCodeSentTo(wallet, CARD_MOBILE);
        // Picks a code sure to differ from the one sent: 000001 if the sent code is 000000,
        // otherwise 000000.
        submitCode(page, code.equals("000000") ? "000001" : "000000");
        waitUntil(() -> "短信验证码错误".equals(alertMessage()));
        // A rejected code must start no page and leave the setup password unchanged.
        assertNull(nextStarted());
        assertEquals("123456", member.payPwd);
    }

    @Test
    public void retrieveWithResentSmsCode() {
        SPRetrievePPActivity page = toSmsStep(CERT_NO);
        waitUntil(() -> page.findViewById(R.id.wifipay_sms_verify_code) != null);
        String first = UserOps.smsCodeSentTo(wallet, CARD_MOBILE);
        page.findViewById(R.id.wifipay_sms_btn_get_code).performClick();
        // The resend shows only as a change of the stored code, so poll until it differs from the
        // first.
        waitUntil(() -> !first.equals(UserOps.smsCodeSentTo(wallet, CARD_MOBILE)));
        awaitNetworkIdle();
        // Submitting the newest code shows the resent code is the one accepted.
        submitCode(page, UserOps.smsCodeSentTo(wallet, CARD_MOBILE));
        resetTo("258369");
        assertEquals("258369", member.payPwd);
    }
}
