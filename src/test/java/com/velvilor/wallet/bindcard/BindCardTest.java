/*
 * Drives bank-card binding end to end through SPWalletApi.startBindCard under Robolectric, with
 * the host's callback arguments captured in outcome for the assertions. startBindCard builds the
 * bind-card page from the intent the API started. cardNumber, holder and smsCode then fill the
 * card-number, holder and SMS pages in that order. smsCode needs the controller that startBindCard
 * stored, so it must come after startBindCard in the same test. The tests cover a real-named
 * member who first passes the password check, a member who types the holder's name and ID, and the
 * refusal of a short card number and of a wrong SMS code.
 */
package com.velvilor.wallet.bindcard;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.velvilor.wallet.R;
import com.velvilor.wallet.api.SPWalletApi;
import com.velvilor.wallet.bindcard.activity.SPBindCardActivity;
import com.velvilor.wallet.bindcard.activity.SPSMSValidatorActivity;
import com.velvilor.wallet.bindcard.bean.BindCardParams;
import com.velvilor.wallet.bindcard.bean.BindCardRespone;
import com.velvilor.wallet.framework.widget.SPEditTextView;
import com.velvilor.wallet.framework.widget.SPSafeKeyboard;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import gateway.CardOps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Bind a bank card from the host: password, card number, holder, SMS code, callback. */
public class BindCardTest extends CardsTestCase {
    /**
     * The number both successful binds use; the first test expects it back as the response's bank
     * number.
     */
    private static final String CARD_NO = "6217003388661233";

    /** What the host's callback got: state, message, data. */
    private final Object[] outcome = new Object[3];
    /**
     * Kept by startBindCard so that smsCode can pass the SMS page's next started intent back to
     * the same bind-card page through newIntent.
     */
    private ActivityController<SPBindCardActivity> bindCard;

    /**
     * verify becomes the bindcardVerify parameter; only the test passing "bindcard_need_verify"
     * waits for the safe keyboard and types the password before the card number.
     */
    private Activity startBindCard(String verify) throws Exception {
        BindCardParams params = new BindCardParams();
        params.setBindcardVerify(verify);
        params.setBindCardScene("new_pay");
        params.setBizCode("DEFAULT_PAY");
        // The callback only records its three arguments, so outcome stays all null until it fires,
        // which the refusal test checks with assertNull(outcome[0]).
        SPWalletApi.startBindCard(hostActivity(), authInfo(), params, (state, message, data) -> {
            outcome[0] = state;
            outcome[1] = message;
            outcome[2] = data;
        });
        // setup() runs the page through its creation lifecycle; the controller is kept, not just
        // the activity, for the later newIntent call.
        bindCard = Robolectric.buildActivity(SPBindCardActivity.class, nextStarted()).setup();
        return bindCard.get();
    }

    /** Types the card number on the page's keyboard and taps next on the card-number page; returns whether next was on. */
    private static boolean cardNumber(Activity activity, String cardNo) {
        // The card-number field may appear only after the page's own asynchronous work, so nothing
        // is typed until it is shown.
        waitWhileRunning(() -> shown(activity, R.id.wifipay_bindcard_card_id));
        EditText field = ((SPEditTextView) shownView(activity, R.id.wifipay_bindcard_card_id)).getEditText();
        // Clearing matters when the helper is called twice on one page, as in the refusal test:
        // without it the full number would be appended to the rejected "622202123".
        field.getText().clear();
        field.performClick();
        // Each digit is entered by tapping the keyboard key whose text is that digit, so the page
        // receives key taps rather than a setText call.
        for (char digit : cardNo.toCharArray()) {
            findText(shownView(activity, R.id.wifipay_bottom_virtual_keyboard), String.valueOf(digit)).performClick();
        }
        View next = shownView(activity, R.id.wifipay_bindcard_btn_next);
        // Read before the click, because the click may move the page on; the short-number call
        // ignores the result and the first test asserts it.
        boolean enabled = next.isEnabled();
        next.performClick();
        return enabled;
    }

    /** On the holder page: types what is shown to type, agrees, taps next. */
    private static void holder(Activity activity, String name, String certNo, String mobile) {
        // Waits on the phone field, the one field this helper always fills; the name and ID fields
        // are looked up only when a value is given.
        waitWhileRunning(() -> shown(activity, R.id.wifipay_bindcard_card_own_phone));
        // Null leaves the field untouched, for members whose name and ID the page already knows.
        if (name != null) {
            ((SPEditTextView) shownView(activity, R.id.wifipay_bindcard_card_own_name)).getEditText().setText(name);
        }
        if (certNo != null) {
            ((SPEditTextView) shownView(activity, R.id.wifipay_bindcard_card_own_id)).getEditText().setText(certNo);
        }
        ((SPEditTextView) shownView(activity, R.id.wifipay_bindcard_card_own_phone)).getEditText().setText(mobile);
        CheckBox agree = shownView(activity, R.id.wifipay_agree_protocol);
        // performClick toggles the box, so an already ticked box is left alone rather than
        // unticked.
        if (!agree.isChecked()) {
            agree.performClick();
        }
        shownView(activity, R.id.wifipay_bindcard_btn_next).performClick();
    }

    /** On the SMS page: types the code the bank sent and submits; the result goes back to the bind-card page. */
    private void smsCode(String code) throws Exception {
        // The next started intent must be the SMS page's; its "mobile" extra is the number typed
        // on the holder page.
        Intent toSms = waitForStarted();
        assertEquals(SPSMSValidatorActivity.class.getName(), toSms.getComponent().getClassName());
        // A null code means the right one: the code the gateway's CardOps recorded as sent to that
        // mobile number.
        Activity sms = Robolectric.buildActivity(SPSMSValidatorActivity.class, toSms).setup().get();
        ((EditText) sms.findViewById(R.id.wifipay_sms_verify_code)).setText(
                code != null ? code : CardOps.smsCodeSentTo(wallet, toSms.getStringExtra("mobile")));
        sms.findViewById(R.id.wifipay_sms_submit).performClick();
        // Only the right-code path waits for a further started intent and hands it to the
        // bind-card page; with a given code the test expects refusal and waits for nothing.
        if (code == null) {
            bindCard.newIntent(waitForStarted());
        }
    }

    @Test
    public void realNamedMemberBindsCardAfterPasswordCheck() throws Exception {
        // Real name, ID and payment password set, so the holder page asks only for the phone.
        member.trueName = TRUE_NAME;
        member.certNo = CERT_NO;
        member.payPwd = PAY_PWD;
        Activity activity = startBindCard("bindcard_need_verify");
        // The password check comes first and shows SPSafeKeyboard once ready.
        waitWhileRunning(() -> find(activity.getWindow().getDecorView(), SPSafeKeyboard.class) != null);
        typePassword(activity, PAY_PWD);

        assertTrue(cardNumber(activity, CARD_NO));
        holder(activity, null, null, "13912345678");
        smsCode(null);

        // State 0 is what a successful bind reports in both success tests.
        assertEquals(0, outcome[0]);
        BindCardRespone response = (BindCardRespone) outcome[2];
        assertEquals(CARD_NO, response.getBankNum());
        assertEquals(CERT_NO, response.getCerNo());
        assertNotNull(response.getPwd());
        // Exactly one card is stored, and its agreement number matches the one in the sign
        // response.
        assertEquals(1, member.cards.size());
        assertEquals(member.cards.get(0).agreementNo, response.getBindCardDoSignResp().resultObject.agreementNo);
    }

    @Test
    public void memberWithoutRealNameBindsCardWithTypedHolder() throws Exception {
        // This test sets no real name, so the holder page is expected to ask for name and ID.
        Activity activity = startBindCard("bindcard_no_verify");
        cardNumber(activity, CARD_NO);
        holder(activity, "李四", "11010519850615201X", "13912345678");
        smsCode(null);

        assertEquals(0, outcome[0]);
        BindCardRespone response = (BindCardRespone) outcome[2];
        assertEquals("11010519850615201X", response.getCerNo());
        assertNotNull(response.getBindCardDoSignResp().resultObject.setPayPwdRequestNo);
        // The typed name ends up as the member's real name on the gateway side.
        assertEquals("李四", member.trueName);
    }

    @Test
    public void shortCardNumberAndWrongSmsCodeAreRefused() throws Exception {
        member.trueName = TRUE_NAME;
        member.certNo = CERT_NO;
        Activity activity = startBindCard("bindcard_no_verify");
        // Nine digits; the page refuses them with the card-number alert and stays on the
        // card-number field.
        cardNumber(activity, "622202123");
        waitWhileRunning(() -> alertMessage() != null);
        assertEquals("银行卡号有误，请核对后重新输入", alertMessage());
        assertTrue(shown(activity, R.id.wifipay_bindcard_card_id));

        cardNumber(activity, CARD_NO);
        holder(activity, null, null, "13912345678");
        // Picks a code certain to differ from the one sent: "000000", or "111111" if "000000"
        // happens to be the sent code.
        smsCode("000000".equals(CardOps.smsCodeSentTo(wallet, "13912345678")) ? "111111" : "000000");
        waitWhileRunning(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        // The callback never fired and no card was stored.
        assertNull(outcome[0]);
        assertTrue(member.cards.isEmpty());
    }
}
