package com.velvilor.wallet.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.api.SPWalletApi;
import com.velvilor.wallet.bizbase.bean.SPPayCard;
import com.velvilor.wallet.pay.activity.SPCouponActivity;
import com.velvilor.wallet.pay.activity.SPPassWordActivity;
import com.velvilor.wallet.pay.activity.SPPayResultActivity;
import com.velvilor.wallet.pay.activity.SPSelectCardActivity;
import com.velvilor.wallet.pay.common.ui.SPPayControlActivity;
import com.velvilor.wallet.pay.newpay.ui.SPNewPayEntryActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import gateway.PayOps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing the payment method and the coupon on the password sheet. */
public class ChooseMethodTest extends PayTestCase {

    /**
     * Set by passwordSheet and read by payAndFinish, so a test must open the sheet before paying.
     */
    private ActivityController<SPPayControlActivity> control;

    /** Starts paying an order and returns the password sheet. */
    private Activity passwordSheet(long amountFen) throws Exception {
        // startPay must report that it accepted the order; the flow's activities are then opened
        // in the order the flow starts them.
        assertTrue(SPWalletApi.startPay(hostActivity(), PayOps.placeOrder(member, MCH_ID, amountFen, "会员月卡"), authInfo(), true, callback));
        control = open(SPPayControlActivity.class);
        open(SPNewPayEntryActivity.class);
        return open(SPPassWordActivity.class).get();
    }

    /** The picker's result goes back to the sheet that opened it. */
    private static void returnResult(Activity picker, Activity sheet) {
        // Robolectric does not route results by itself; the sheet's pending request supplies the
        // request that the result must answer.
        Intent request = shadowOf(sheet).getNextStartedActivityForResult().intent;
        shadowOf(sheet).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Types the password, leaves the result page and returns it. */
    private Activity payAndFinish(Activity sheet) throws Exception {
        typePassword(sheet, PAY_PWD);
        Activity result = open(SPPayResultActivity.class).get();
        result.findViewById(R.id.wifipay_btn_confirm).performClick();
        deliverResult(control);
        // After the result page is confirmed, the host callback is expected to report code 0.
        assertEquals(0, resultCode());
        return result;
    }

    @Test
    public void payWithTheBoundCardChosenInsteadOfBalance() throws Exception {
        payer(5000);
        boundCard("AG-1", "TB", "测试银行", "6222021234567894");
        Activity sheet = passwordSheet(1234);

        sheet.findViewById(R.id.wifipay_password_card_container).performClick();
        Activity picker = open(SPSelectCardActivity.class).get();
        ListView list = picker.findViewById(R.id.wifipay_select_card_list);
        int row = 0;
        // Finds the bound card's row by its payment type, CONVENIENCE, rather than by its
        // position.
        while (!"CONVENIENCE".equals(((SPPayCard) list.getAdapter().getItem(row)).paymentType)) {
            row++;
        }
        // Renders the row afresh through the adapter and clicks its inner card item, which picks
        // the card and finishes the picker.
        list.getAdapter().getView(row, null, list).findViewById(R.id.wifipay_card_item).performClick();
        assertTrue(picker.isFinishing());
        returnResult(picker, sheet);
        assertTrue(text(sheet, R.id.wifipay_card_item_info), text(sheet, R.id.wifipay_card_item_info).contains("7894"));

        payAndFinish(sheet);
        // The card paid, so the 5000 fen balance is untouched.
        assertEquals(5000, member.balance);
    }

    @Test
    public void defaultVoucherLowersTheCharge() throws Exception {
        payer(5000);
        // The voucher takes 200 fen off, so the 1234 fen order becomes 1034, shown as ¥10.34.
        PayOps.grantVoucher(member, "满10减2", 200, 1000);
        Activity sheet = passwordSheet(1234);
        assertEquals("¥10.34", text(sheet, R.id.wifipay_password_product_amount));

        assertEquals("优惠券：满10减2", text(payAndFinish(sheet), R.id.tv_coupon_title));
        // 5000 minus 1034 leaves 3966 fen.
        assertEquals(5000 - 1034, member.balance);
    }

    /** Giving up the coupon picker (back, then yes) brings back the sheet, its keyboard and the coupon it showed. */
    @Test
    public void givingUpTheCouponPickerReturnsToTheSheet() throws Exception {
        payer(5000);
        PayOps.grantVoucher(member, "满10减2", 200, 1000);
        Activity sheet = passwordSheet(1234);

        sheet.findViewById(R.id.rl_coupon).performClick();
        Activity picker = open(SPCouponActivity.class).get();
        picker.onBackPressed();
        // Backing out of the picker raises a give-up confirmation, and the test waits for it
        // before reading its message.
        waitWhileRunning(() -> alertMessage() != null);
        assertEquals(picker.getString(R.string.wifipay_give_up_transaction), alertMessage());
        findText(shownDialog().getWindow().getDecorView(), picker.getString(R.string.wifipay_common_yes)).performClick();
        returnResult(picker, sheet);
        // The sheet counts as restored only once its keyboard is shown again.
        waitWhileRunning(() -> sheet.findViewById(R.id.wifipay_password_keyboard).isShown());
        assertEquals("满10减2", text(sheet, R.id.tv_coupon_title));

        payAndFinish(sheet);
        assertEquals(5000 - 1034, member.balance);
    }

    @Test
    public void clearingTheCouponPaysTheFullAmount() throws Exception {
        payer(5000);
        PayOps.grantVoucher(member, "满10减2", 200, 1000);
        Activity sheet = passwordSheet(1234);

        sheet.findViewById(R.id.rl_coupon).performClick();
        Activity picker = open(SPCouponActivity.class).get();
        ListView list = picker.findViewById(R.id.wifipay_select_card_list);
        // Lays out the list's rows so that getChildAt can reach them.
        shadowOf(list).populateItems();
        // The last row is the no-coupon choice, after which the sheet shows the full ¥12.34.
        list.getChildAt(list.getChildCount() - 1).performClick();
        returnResult(picker, sheet);
        assertEquals("¥12.34", text(sheet, R.id.wifipay_password_product_amount));

        payAndFinish(sheet);
        // Without the voucher the whole 1234 fen is taken, leaving 3766.
        assertEquals(5000 - 1234, member.balance);
    }
}
