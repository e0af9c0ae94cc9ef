/*
 * Drives the signed-in account pages: change balance, bill list, bank cards with unbinding,
 * transfer-time setting, and ID-card checking. Tests that need a session sign in through the
 * wallet home first. They then follow each started intent by building that activity with
 * Robolectric. Page state comes from the member record, which the tests preset and then read back
 * after the UI acts.
 */
package com.velvilor.wallet.home;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.velvilor.wallet.R;
import com.velvilor.wallet.WalletTestCase;
import com.velvilor.wallet.api.SPWalletApi;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPIJSEventCallback;
import com.velvilor.wallet.home.activity.SPHomeActivity;
import com.velvilor.wallet.home.adapter.SPWalletBillStickyAdapter;
import com.velvilor.wallet.home.setting.SPValidatorIDCardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Calendar;

import gateway.HomeOps;
import gateway.Wallet;

import static com.velvilor.wallet.home.HomeJobsTest.clickText;
import static com.velvilor.wallet.home.HomeJobsTest.open;
import static com.velvilor.wallet.home.PayCodeJobsTest.drawn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountPagesTest extends WalletTestCase {

    /** Signs the host user in the way the wallet does: through the home page. */
    private void signIn() throws Exception {
        // Request code 7 with the host's auth info. The home page shows the member's login name
        // once the session is set up.
        SPWalletApi.startWalletHomeForResult(hostActivity(), 7, authInfo(), null);
        SPHomeActivity home = followStarted();
        waitUntil(() -> texts(home).contains(member.loginName));
        // The intent the home page starts next is dropped, so a test's own nextStarted checks see
        // only what it triggers later.
        nextStarted();
    }

    /**
     * Polls until an intent is started, checks that it targets the named class, and builds that
     * activity from it through Robolectric's full setup.
     */
    private Activity started(String className) throws Exception {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = nextStarted()) != null);
        assertEquals(className, next[0].getComponent().getClassName());
        return Robolectric.buildActivity((Class<Activity>) Class.forName(className), next[0]).setup().get();
    }

    /** The change page shows the balance the stand-in holds and its money entries with their served icons. */
    @Test
    public void changeShowsBalanceAndOpensItsEntries() throws Exception {
        // Balance in cents: 1234 should read "¥ 12.34".
        member.balance = 1234;
        SPWalletApi.startRemain(hostActivity(), authInfo());
        Activity remain = followStarted();
        // Waits for both the amount and the icon, which is drawn only once its picture has loaded.
        waitUntil(() -> "¥ 12.34".equals(text(remain, R.id.wifipay_remain_text_money)) && drawn(remain, R.id.remain_icon));
        assertTrue(texts(remain).containsAll(Arrays.asList("充值", "提现")));
        clickText(remain, "提现");
        assertEquals("com.openpay.action.WP_WITHDRAW", nextStarted().getAction());
    }

    /** Bills by month under sticky headers, newest first; a row opens its details. */
    @Test
    public void billListGroupsByMonthAndOpensDetails() throws Exception {
        // One year back puts the withdrawal in its own month section, behind the two bills
        // recorded now.
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        // Amounts are in cents with a signed display. The test expects type 1 as a minus (2000 as
        // -20.00, 150 as -1.50) and type 2 as a plus (5000 as +50.00).
        HomeOps.recordBill(member, "withdraw", 1, 2000, "提现", lastYear.getTimeInMillis());
        HomeOps.recordBill(member, "deposit", 2, 5000, "充值");
        HomeOps.recordBill(member, "payment", 1, 150, "咖啡店");
        SPWalletApi.startBill(hostActivity(), authInfo());
        Activity bills = followStarted();
        waitUntil(() -> texts(bills).containsAll(Arrays.asList("咖啡店", "-1.50", "充值", "+50.00", "提现", "-20.00")));
        // Calendar.MONTH counts from 0, hence the +1: a March entry from last year needs a header
        // of that year followed by ".3月".
        assertTrue(texts(bills).toString(), texts(bills).contains(lastYear.get(Calendar.YEAR) + "." + (lastYear.get(Calendar.MONTH) + 1) + "月"));
        SPWalletBillStickyAdapter adapter = (SPWalletBillStickyAdapter) ((se.emilsjolander.stickylistheaders.StickyListHeadersListView)
                bills.findViewById(R.id.wifipay_bill_list)).getAdapter();
        // Newest first: rows 0 and 1 are this month's bills and share a header, and the year-old
        // withdrawal is row 2, which opens section 1.
        assertEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));
        assertEquals(2, adapter.getPositionForSection(1));
        assertEquals(1, adapter.getSectionForPosition(2));

        clickText(bills, "提现");
        Activity detail = started("com.velvilor.wallet.home.activity.SPWalletBillActivity");
        assertEquals("提现", text(detail, R.id.wifipay_bill_detail_title));
        assertEquals("-20.00", text(detail, R.id.wifipay_bill_detail_amount));
    }

    /** The bound cards are listed; the add row opens the bind flow; details lead to an unbind with the password. */
    @Test
    public void bankCardsListAddDetailsAndUnbind() throws Exception {
        member.payPwd = "123456";
        Wallet.Card card = boundCard("AG-1", "ICBC", "工商银行", "6222********1234");
        signIn();
        Activity cards = open(new Intent("com.openpay.action.WP_BANKMANAGE").setPackage(app.getPackageName()));
        waitUntil(() -> texts(cards).contains("工商银行"));

        // The add-card row starts the bind flow. The flow's started activity is checked but not
        // driven here.
        clickText(cards, cards.getString(R.string.wifipay_add_new_card));
        started("com.velvilor.wallet.bindcard.activity.SPBindCardActivity");

        // Tapping the bound card opens its details as a hybrid page.
        clickText(cards, "工商银行");
        Activity details = started("com.velvilor.wallet.bizbase.hybrid.SPHybridActivity");
        // The details fragment receives bridge events directly. Sending unbind_card to it is
        // expected to start the unbind page.
        Fragment page = details.getFragmentManager().findFragmentById(R.id.wifipay_hybrid_root);
        ((SPIJSEventCallback) page).event("unbind_card", "{}");
        Activity unbind = started("com.velvilor.wallet.home.bankcard.activity.SPUnBindCardActivity");
        // The typed password matches member.payPwd, so the unbind goes through and the card list
        // empties.
        typePassword(unbind, "123456");
        waitUntil(unbind::isFinishing);
        assertTrue(member.cards.isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(unbind).getResultCode());
        // Handing the unbind page's RESULT_OK back to the details page makes that page finish too.
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(details.isFinishing());
    }

    /** A wrong password keeps the card and says why, also after the user left the page and came back. */
    @Test
    public void unbindWithWrongPasswordKeepsTheCard() throws Exception {
        member.payPwd = "123456";
        Wallet.Card card = boundCard("AG-1", "ICBC", "工商银行", "6222********1234");
        signIn();
        // Built straight from an intent with the agreement id and card number, skipping the card
        // list.
        Intent intent = new Intent(app, com.velvilor.wallet.home.bankcard.activity.SPUnBindCardActivity.class)
                .putExtra("agreement_id", "AG-1").putExtra("card_no", card.cardNo);
        ActivityController<?> controller = Robolectric.buildActivity(com.velvilor.wallet.home.bankcard.activity.SPUnBindCardActivity.class, intent).setup();
        // Runs the page through leaving and coming back before the password is typed, so the
        // refusal is checked on a restarted page.
        controller.pause().stop().restart().start().resume();
        Activity unbind = (Activity) controller.get();
        typePassword(unbind, "654321");
        waitUntil(() -> alertMessage() != null);
        // The alert's text is checked to contain the wrong-password wording, and the card is still
        // bound.
        assertTrue(alertMessage(), alertMessage().contains("支付密码错误"));
        assertEquals(1, member.cards.size());
    }

    /** The stand-in's transfer time is ticked; picking another sets it there. */
    @Test
    public void transferTimeQueryAndSet() throws Exception {
        // The member starts on the 24-hour setting, so its tick shows first.
        member.delayTransferType = "DELAY_24_HOURS";
        signIn();
        Activity page = open(new Intent("com.openpay.action.WP_SET_TRANSFER_TIME").setPackage(app.getPackageName()));
        waitUntil(() -> page.findViewById(R.id.wifipay_24hours_checked).getVisibility() == View.VISIBLE);
        // Choosing 2 hours moves the tick and stores DELAY_2_HOURS on the member.
        page.findViewById(R.id.wifipay_2_hours).performClick();
        waitUntil(() -> page.findViewById(R.id.wifipay_2hours_checked).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.wifipay_24hours_checked).getVisibility());
        assertEquals("DELAY_2_HOURS", member.delayTransferType);
    }

    /** The member's ID number, typed a character at a time as on the ID keyboard, leads on to setting the payment password. */
    @Test
    public void idCardCheckLeadsToSettingThePassword() throws Exception {
        member.trueName = "张三";
        member.certNo = "11010119900307123X";
        signIn();
        Activity page = Robolectric.buildActivity(SPValidatorIDCardActivity.class).setup().get();
        EditText idCard = page.findViewById(R.id.wifipay_idcard_safe_edit);
        // One character at a time, as the ID keyboard would. With all 18 characters typed and
        // matching the member, the page goes on without a button press.
        for (char c : member.certNo.toCharArray()) {
            idCard.append(String.valueOf(c));
        }
        Intent[] next = new Intent[1];
        // The next intent targets the password setting page.
        waitUntil(() -> (next[0] = nextStarted()) != null);
        assertEquals("com.velvilor.wallet.user.activity.SPPasswordSettingActivity", next[0].getComponent().getClassName());
    }

    /** An ID number of the wrong length is refused with a note; leaving gives result 6. */
    @Test
    public void idCardOfWrongLengthIsRefusedAndBackGivesResult6() throws Exception {
        member.certNo = "11010119900307123X";
        signIn();
        Activity page = Robolectric.buildActivity(SPValidatorIDCardActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.wifipay_idcard_safe_edit)).setText("1101011990030712");
        // 16 characters is short of the 18 required, so the note shows instead of moving on.
        waitUntil(() -> page.findViewById(R.id.wifipay_idcard_message_note).getVisibility() == View.VISIBLE);
        assertEquals("请输入18位身份证号", text(page, R.id.wifipay_idcard_message));
        assertNotNull(page);
        // Leaving now finishes the page with result code 6.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(6, shadowOf(page).getResultCode());
    }
}
