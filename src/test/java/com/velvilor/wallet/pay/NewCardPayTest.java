/*
 * Covers paying an order with a card bound during checkout. The test opens the cashier at the
 * password sheet and picks the new-card row in the card picker. It fills in the bind-card page in
 * two steps: first the password and card number, then the phone and the agreement. It enters the
 * SMS code the gateway recorded and follows the flow to the result page. It then checks that one
 * card was bound, that the balance was not charged and that the order is marked paid.
 */
package com.velvilor.wallet.pay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.api.SPWalletApi;
import com.velvilor.wallet.bindcard.activity.SPBindCardActivity;
import com.velvilor.wallet.bindcard.activity.SPSMSValidatorActivity;
import com.velvilor.wallet.bizbase.bean.SPPayCard;
import com.velvilor.wallet.framework.widget.SPEditTextView;
import com.velvilor.wallet.framework.widget.SPSafeKeyboard;
import com.velvilor.wallet.pay.activity.SPPassWordActivity;
import com.velvilor.wallet.pay.activity.SPPayResultActivity;
import com.velvilor.wallet.pay.activity.SPSelectCardActivity;
import com.velvilor.wallet.pay.common.ui.SPPayControlActivity;
import com.velvilor.wallet.pay.newpay.ui.SPNewPayEntryActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import gateway.CardOps;
import gateway.PayOps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the cashier the payer binds a new card and the order is paid with it. */
public class NewCardPayTest extends PayTestCase {
    /**
     * The card number typed on the bind page.
     */
    private static final String CARD_NO = "6228480012345678903";

    @Test
    public void bindNewCardInTheCashierAndPayWithIt() throws Exception {
        payer(5000);
        String order = PayOps.placeOrder(member, MCH_ID, 1234, "会员月卡");
        assertTrue(SPWalletApi.startPay(hostActivity(), order, authInfo(), true, callback));
        ActivityController<SPPayControlActivity> control = open(SPPayControlActivity.class);
        open(SPNewPayEntryActivity.class);
        Activity sheet = open(SPPassWordActivity.class).get();

        sheet.findViewById(R.id.wifipay_password_card_container).performClick();
        Activity picker = open(SPSelectCardActivity.class).get();
        ListView list = picker.findViewById(R.id.wifipay_select_card_list);
        // The new-card entry is the picker's last row; the assertion fails early if the row order
        // changes.
        int row = list.getAdapter().getCount() - 1;
        assertEquals("NEW_CARD", ((SPPayCard) list.getAdapter().getItem(row)).paymentType);
        list.getAdapter().getView(row, null, list).findViewById(R.id.wifipay_card_item).performClick();
        Intent request = shadowOf(sheet).getNextStartedActivityForResult().intent;
        // Hands the picker's result back through the sheet's own pending request, because
        // Robolectric does not route it.
        shadowOf(sheet).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The controller is kept so that the intent started after the SMS step can later be
        // delivered to this same page.
        ActivityController<SPBindCardActivity> bindCard = open(SPBindCardActivity.class);
        Activity bind = bindCard.get();
        // The pay password is typed on the bind page's own keyboard, so the test waits for that
        // keyboard view first.
        waitWhileRunning(() -> find(bind.getWindow().getDecorView(), SPSafeKeyboard.class) != null);
        typePassword(bind, PAY_PWD);
        // The holder's name shows once the page's real-name query answers; the next page takes it from there.
        waitWhileRunning(() -> shownView(bind.getWindow().getDecorView(), R.id.wifipay_bindcard_card_id) != null
                && member.trueName.equals(((SPEditTextView) bind.findViewById(R.id.wifipay_card_own)).getText()));
        ((SPEditTextView) shownView(bind.getWindow().getDecorView(), R.id.wifipay_bindcard_card_id)).getEditText().setText(CARD_NO);
        // Submits the card number; the same page then moves on to the phone field.
        shownView(bind.getWindow().getDecorView(), R.id.wifipay_bindcard_btn_next).performClick();
        waitWhileRunning(() -> shownView(bind.getWindow().getDecorView(), R.id.wifipay_bindcard_card_own_phone) != null);
        ((SPEditTextView) shownView(bind.getWindow().getDecorView(), R.id.wifipay_bindcard_card_own_phone)).getEditText().setText("13912345678");
        CheckBox agree = shownView(bind.getWindow().getDecorView(), R.id.wifipay_agree_protocol);
        // performClick toggles the box, so it is clicked only when it is unchecked.
        if (!agree.isChecked()) {
            agree.performClick();
        }
        shownView(bind.getWindow().getDecorView(), R.id.wifipay_bindcard_btn_next).performClick();
        Activity sms = open(SPSMSValidatorActivity.class).get();
        ((EditText) sms.findViewById(R.id.wifipay_sms_verify_code)).setText(CardOps.smsCodeSentTo(wallet, "13912345678"));
        sms.findViewById(R.id.wifipay_sms_submit).performClick();
        // Hands the intent started after the SMS submission to the existing bind page through
        // onNewIntent instead of building a new instance.
        bindCard.newIntent(waitForStarted());

        Activity result = open(SPPayResultActivity.class).get();
        assertEquals(1, member.cards.size());
        // The new card paid, so the 5000 fen balance is unchanged.
        assertEquals(5000, member.balance);
        assertEquals("PAY_SUCCESS", PayOps.orderStatus(member, prepayId(order)));
        result.findViewById(R.id.wifipay_btn_confirm).performClick();
        deliverResult(control);
        // Once the result page is confirmed, the host callback is expected to report code 0.
        assertEquals(0, resultCode());
    }
}
