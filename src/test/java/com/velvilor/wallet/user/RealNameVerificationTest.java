/*
 * Walks through real-name verification for a signed-in user. The steps run from the notice,
 * through the agreement page and the identity form with its job and expiry-date pickers, to
 * binding a card in the user's name, SMS confirmation, success and the profile. Each started
 * intent is followed by building its activity with Robolectric. Picker results are handed back to
 * the form by hand. Checks read the member record as well as the pages. Two more tests check that
 * missing fields and an expired ID stop the form before any card binding.
 */
package com.velvilor.wallet.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.bindcard.activity.SPBindCardActivity;
import com.velvilor.wallet.bindcard.activity.SPSMSValidatorActivity;
import com.velvilor.wallet.bizbase.hybrid.SPHybridActivity;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPJSBridge;
import com.velvilor.wallet.framework.widget.SPEditTextView;
import com.velvilor.wallet.framework.widget.SPTwoTextView;
import com.velvilor.wallet.user.activity.realname.activity.SPNoRealNameActivity;
import com.velvilor.wallet.user.activity.realname.activity.SPNoRealNameUploadUserinfoActivity;
import com.velvilor.wallet.user.activity.realname.activity.SPPersonalDataActivity;
import com.velvilor.wallet.user.activity.realname.activity.SPRealNameSuccessActivity;
import com.velvilor.wallet.user.activity.realname.activity.SPSelectJobActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import gateway.CardOps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Real-name verification: notice, agreement, identity form (job, expiry date), bind card, success, profile. */
public class RealNameVerificationTest extends UserTestCase {

    /**
     * An 18-character ID number, used in the form and expected on the member afterwards.
     */
    private static final String CERT_NO = "110105199003071239";

    /** From the notice through the agreement page to the identity form. */
    private SPNoRealNameUploadUserinfoActivity toForm() {
        signIn();
        SPNoRealNameActivity notice = Robolectric.buildActivity(SPNoRealNameActivity.class,
                new Intent(app, SPNoRealNameActivity.class)).setup().get();
        notice.findViewById(R.id.wifipay_not_realname_btn_confirm).performClick();
        // Confirming the notice opens the agreement as a hybrid page.
        SPHybridActivity agreement = awaitStarted(SPHybridActivity.class);
        // The agreement page's WebView is found in the activity's view tree to reach its bridge
        // object.
        WebView page = find(agreement.getWindow().getDecorView(), WebView.class);
        // the agreement page's "agree" button calls the bridge (no script runs here)
        ((SPJSBridge) shadowOf(page).getJavascriptInterface("SPJSBridge")).agree();
        return awaitStarted(SPNoRealNameUploadUserinfoActivity.class);
    }

    private static void edit(Activity page, int id, String text) {
        ((SPEditTextView) page.findViewById(id)).setText(text);
    }

    /**
     * Fills every field the form checks and returns the chosen job's text, so the profile can be
     * compared with it later.
     */
    private String fillForm(SPNoRealNameUploadUserinfoActivity form) {
        edit(form, R.id.wifipay_personal_data_name, "张三");
        edit(form, R.id.wifipay_personal_data_card_own_id, CERT_NO);
        pickExpiryDate(form, 2036);

        // The job picker is a separate activity. Its result is returned to the form with
        // receiveResult, since it is not delivered by itself.
        form.findViewById(R.id.wifipay_personal_data_profession).performClick();
        Intent pick = nextStarted();
        SPSelectJobActivity jobs = Robolectric.buildActivity(SPSelectJobActivity.class, pick).setup().get();
        ListView list = (ListView) jobs.findViewById(R.id.wifipay_bank_manager_item);
        // Builds the first row's view and clicks its row layout, which makes the picker set its
        // result.
        list.getAdapter().getView(0, null, list).findViewById(R.id.wifipay_personal_profession_releative).performClick();
        shadowOf(form).receiveResult(pick, shadowOf(jobs).getResultCode(), shadowOf(jobs).getResultIntent());
        edit(form, R.id.wifipay_personal_info_area, "北京市朝阳区");
        return (String) list.getAdapter().getItem(0);
    }

    /**
     * Picks the 15th of January of the given year. DatePicker months count from 0, so 0 is January
     * and the field shows year-01-15.
     */
    private static void pickExpiryDate(Activity form, int year) {
        form.findViewById(R.id.wifipay_personal_data_except_time).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.wifipay_date_picker)).updateDate(year, 0, 15);
        // Confirming the dialog writes the date into the form. Idling runs any posted update
        // before the field is read.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void verifyRealName() {
        SPNoRealNameUploadUserinfoActivity form = toForm();
        String job = fillForm(form);
        assertEquals("2036-01-15", ((SPTwoTextView) form.findViewById(R.id.wifipay_personal_data_except_time)).getText().trim());
        // With everything filled in, next leads to binding a card instead of a toast.
        form.findViewById(R.id.wifipay_btn_next).performClick();

        // binding a card in the holder's name proves the identity
        ActivityController<SPBindCardActivity> bindCard = Robolectric.buildActivity(SPBindCardActivity.class,
                awaitIntent(SPBindCardActivity.class)).setup();
        Activity cards = bindCard.get();
        waitUntil(() -> shownView(cards.getWindow().getDecorView(), R.id.wifipay_bindcard_card_id) != null);
        ((SPEditTextView) shownView(cards.getWindow().getDecorView(), R.id.wifipay_bindcard_card_id)).getEditText().setText("6228480012345678903");
        shownView(cards.getWindow().getDecorView(), R.id.wifipay_bindcard_btn_next).performClick();
        // The phone field appears only after the card number is accepted. The owner's name is
        // already filled in from the form.
        waitUntil(() -> shownView(cards.getWindow().getDecorView(), R.id.wifipay_bindcard_card_own_phone) != null);
        assertEquals("张三", ((SPEditTextView) shownView(cards.getWindow().getDecorView(), R.id.wifipay_bindcard_card_own_name)).getText());
        ((SPEditTextView) shownView(cards.getWindow().getDecorView(), R.id.wifipay_bindcard_card_own_phone)).getEditText().setText("13912345678");
        CheckBox agree = shownView(cards.getWindow().getDecorView(), R.id.wifipay_agree_protocol);
        // performClick toggles the box, so it is clicked only when unchecked.
        if (!agree.isChecked()) {
            agree.performClick();
        }
        shownView(cards.getWindow().getDecorView(), R.id.wifipay_bindcard_btn_next).performClick();
        Intent toSms = awaitIntent(SPSMSValidatorActivity.class);
        // The code typed is the one sent to the mobile number carried in the intent to the SMS
        // page.
        Activity sms = Robolectric.buildActivity(SPSMSValidatorActivity.class, toSms).setup().get();
        ((EditText) sms.findViewById(R.id.wifipay_sms_verify_code)).setText(CardOps.smsCodeSentTo(wallet, toSms.getStringExtra("mobile")));
        sms.findViewById(R.id.wifipay_sms_submit).performClick();
        // The SMS page returns to the bind page with a new intent. Delivering it to the existing
        // bind activity lets that activity finish the binding.
        bindCard.newIntent(awaitIntent(SPBindCardActivity.class));

        SPRealNameSuccessActivity success = awaitStarted(SPRealNameSuccessActivity.class);
        // Success is confirmed on the member record as well as by the success page.
        assertEquals("张三", member.trueName);
        assertEquals(CERT_NO, member.certNo);
        // Advances the main looper's clock by four seconds so the success page's timed step runs
        // and the profile opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        SPPersonalDataActivity profile = awaitStarted(SPPersonalDataActivity.class);
        waitUntil(() -> job.equals(((SPTwoTextView) profile.findViewById(R.id.wifipay_personal_data_profession)).getText()));
        assertEquals("张三", ((SPTwoTextView) profile.findViewById(R.id.wifipay_personal_data_name)).getText());
        assertEquals("2036-01-15", ((SPTwoTextView) profile.findViewById(R.id.wifipay_personal_data_except_time)).getText().trim());
    }

    @Test
    public void formAsksForEveryField() {
        SPNoRealNameUploadUserinfoActivity form = toForm();
        edit(form, R.id.wifipay_personal_data_name, "张三");
        // Only the name is filled, so the ID number is the first thing missing and is toasted.
        form.findViewById(R.id.wifipay_btn_next).performClick();
        assertEquals(form.getString(R.string.wifipay_input_certNo), lastToast());
        edit(form, R.id.wifipay_personal_data_card_own_id, CERT_NO);
        form.findViewById(R.id.wifipay_btn_next).performClick();
        // With the ID number filled, the expiry date is asked for next, and no page has been
        // started.
        assertEquals(form.getString(R.string.wifipay_input_date), lastToast());
        assertNull(nextStarted());
    }

    /** An ID card that has expired is refused when the form is saved, and no card binding follows. */
    @Test
    public void expiredIdCardIsRefusedBeforeBindingACard() {
        SPNoRealNameUploadUserinfoActivity form = toForm();
        fillForm(form);
        // January 15 of last year is always in the past, so the ID reads as expired.
        pickExpiryDate(form, Calendar.getInstance().get(Calendar.YEAR) - 1);
        form.findViewById(R.id.wifipay_btn_next).performClick();
        // The refusal toast is awaited since it may come after posted work. No intent is started
        // and the form stays open.
        waitUntil(() -> "证件已过期".equals(lastToast()));
        assertNull(nextStarted());
        assertFalse(form.isFinishing());
    }

    private static Intent awaitIntent(Class<?> cls) {
        final Intent[] next = new Intent[1];
        // Once an intent has been found it is kept, so later polls do not take another one.
        waitUntil(() -> (next[0] = next[0] != null ? next[0] : nextStarted()) != null);
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }
}
