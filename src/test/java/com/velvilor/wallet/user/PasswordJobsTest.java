/*
 * Tests setting and changing the payment password against the test gateway. startSetPassword signs
 * in and needs a request number. When the service has none, it gets one by sending the ID check
 * request and waiting for the answer. It then starts the setting page with a callback that records
 * "ok" or the error code in mResults. Each new password is typed twice, and the note on the page
 * tells which entry is expected. check sends a password value to the gateway's password check and
 * returns the result code. Changing the password takes three entries (current, new, confirm) on
 * the modify page reached through SPPreModifyPP.
 */
package com.velvilor.wallet.user;

import com.velvilor.wallet.R;
import com.velvilor.wallet.api.SPSetPassWordService;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPBaseNetResponse;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.bizbase.request.SPPwdVerifyReq;
import com.velvilor.wallet.home.request.SPValidatorIdCardReq;
import com.velvilor.wallet.home.response.SPVerifyIDCardResp;
import com.velvilor.wallet.user.activity.SPModifyOldPPActivity;
import com.velvilor.wallet.user.activity.SPPasswordSettingActivity;
import com.velvilor.wallet.user.business.SPPreModifyPP;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Set the payment password, change it; the gateway's password check behind both. */
public class PasswordJobsTest extends UserTestCase {

    /**
     * Holds the set-password callback's outcomes, "ok" or an error code; it stays empty until the
     * service ends.
     */
    private final List<Object> mResults = new ArrayList<>();

    /** Starts setting the password with the service's requestNo, else with the one the member's ID check hands out. */
    private SPPasswordSettingActivity startSetPassword(SPSetPassWordService service) {
        signIn();
        if (service.getRequestNo() == null) {
            member.certNo = "11010119900307123X";
            SPValidatorIdCardReq idCheck = new SPValidatorIdCardReq();
            idCheck.addParam("idCard", member.certNo);
            idCheck.buildNetCall().sendAsync(new SPGenericNetCallback<SPVerifyIDCardResp>() {
                public void onSuccess(SPVerifyIDCardResp r, Object tag) {
                    // The setting step must present the requestNo that the ID check hands out; the
                    // wait below blocks until it is stored.
                    service.setRequestNo(r.resultObject.requestNo);
                }
            });
            waitUntil(() -> service.getRequestNo() != null);
        }
        service.startSetPassWordInner(hostPage(), new SPSetPassWordService.SPISetPassWordResultCallback() {
            public void onSuccess(Object result) {
                mResults.add("ok");
            }

            public void onError(SPError error) {
                mResults.add(error.getCode());
            }
        });
        return awaitStarted(SPPasswordSettingActivity.class);
    }

    private void awaitNote(android.app.Activity page, int note) {
        String expected = page.getString(note);
        // Waiting on the note text tells the test the page has moved to the next entry before it
        // types again.
        waitUntil(() -> expected.equals(text(page, R.id.wifipay_pp_setting_note)));
    }

    /** The ticket the service hands back passes the gateway's check of the new password. */
    private String check(String ticket) {
        final List<String> out = new ArrayList<>();
        SPPwdVerifyReq req = new SPPwdVerifyReq();
        req.addParam("payPwd", ticket);
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPBaseNetResponse>() {
            public void onSuccess(SPBaseNetResponse r, Object tag) {
                out.add(r.resultCode);
            }

            public boolean onError(SPError e, Object tag) {
                out.add(e.getCode());
                return true;
            }
        });
        waitUntil(() -> !out.isEmpty());
        // Errors are recorded as well, so the wait ends on any answer; only the first is returned,
        // and "0" is a pass.
        return out.get(0);
    }

    @Test
    public void setPassword() {
        SPSetPassWordService service = new SPSetPassWordService();
        SPPasswordSettingActivity page = startSetPassword(service);
        typePassword(page, "258369");
        awaitNote(page, R.string.wifipay_set_pay_pwd_confirm_note);
        typePassword(page, "258369");
        waitUntil(() -> !mResults.isEmpty());

        assertEquals("[ok]", mResults.toString());
        assertTrue(page.isFinishing());
        assertEquals("258369", member.payPwd);
        // The service's password value, sent as payPwd, must pass the gateway check with result
        // code "0".
        assertEquals("0", check(service.getPassWord()));
    }

    @Test
    public void setPasswordRefusesTooSimpleOrDifferentEntries() {
        SPPasswordSettingActivity page = startSetPassword(new SPSetPassWordService());
        typePassword(page, "111111");
        waitUntil(() -> alertMessage() != null);
        // Six equal digits are refused as too simple, and the page goes back to the first-entry
        // note.
        assertEquals("支付密码过于简单，请重新设置", alertMessage());
        assertEquals(page.getString(R.string.wifipay_set_pay_pwd_note), text(page, R.id.wifipay_pp_setting_note));

        typePassword(page, "258369");
        awaitNote(page, R.string.wifipay_set_pay_pwd_confirm_note);
        // A differing confirmation, 258369 then 258360, brings an alert and a reset note, with no
        // callback and no password stored.
        typePassword(page, "258360");
        waitUntil(() -> "两次输入的密码不一致".equals(alertMessage()));
        assertEquals(page.getString(R.string.wifipay_set_pay_pwd_note), text(page, R.id.wifipay_pp_setting_note));
        assertTrue(mResults.isEmpty());
        assertNull(member.payPwd);
    }

    @Test
    public void setPasswordRefusesARequestNoNoStepIssued() {
        SPSetPassWordService service = new SPSetPassWordService();
        // A preset requestNo skips the ID check, so the gateway sees a number it never issued and
        // refuses it at the first entry.
        service.setRequestNo("forged-1");
        SPPasswordSettingActivity page = startSetPassword(service);
        typePassword(page, "258369");
        waitUntil(() -> alertMessage() != null);
        assertEquals("请求已失效，请重新验证身份", alertMessage());
        assertNull(member.payPwd);
    }

    private SPModifyOldPPActivity startModify() {
        signIn();
        new SPPreModifyPP(hostPage()).check();
        return awaitStarted(SPModifyOldPPActivity.class);
    }

    private void modify(SPModifyOldPPActivity page, String oldPwd, String newPwd, String confirmPwd) {
        typePassword(page, oldPwd);
        awaitNote(page, R.string.wifipay_set_pay_pwd_note);
        typePassword(page, newPwd);
        awaitNote(page, R.string.wifipay_set_pay_pwd_confirm_note);
        typePassword(page, confirmPwd);
    }

    @Test
    public void changePassword() {
        member.payPwd = "123456";
        SPModifyOldPPActivity page = startModify();
        modify(page, "123456", "258369", "258369");
        waitUntil(page::isFinishing);
        // Success finishes the page with a toast and replaces 123456 with 258369 on the gateway.
        assertEquals(page.getString(R.string.wifipay_modify_pay_pwd_success), lastToast());
        assertEquals("258369", member.payPwd);
    }

    @Test
    public void changePasswordWithWrongCurrentOneLocksAfterThreeTries() {
        member.payPwd = "123456";
        SPModifyOldPPActivity page = startModify();
        modify(page, "654321", "258369", "258369");
        waitUntil(() -> alertMessage() != null);
        // Each wrong current password counts down the tries left, 2 then 1. The page returns to
        // the old-password note, so modify can start over.
        assertEquals("支付密码错误，还可以输入2次", alertMessage());
        assertEquals(page.getString(R.string.wifipay_modify_pay_pwd_old_note), text(page, R.id.wifipay_pp_setting_note));

        modify(page, "654320", "258369", "258369");
        waitUntil(() -> "支付密码错误，还可以输入1次".equals(alertMessage()));
        modify(page, "654329", "258369", "258369");
        waitUntil(() -> alertMessage() != null && alertMessage().startsWith("支付密码已被锁定"));
        // locked: refused before any password is looked at
        assertEquals("20004", check(null));
        // The lock left the stored password unchanged.
        assertEquals("123456", member.payPwd);
    }

    @Test
    public void changePasswordWithoutOneAsksToSetIt() {
        signIn();
        HostPage host = hostPage();
        new SPPreModifyPP(host).check();
        waitUntil(() -> alertMessage() != null);
        assertEquals(host.getString(R.string.wifipay_alert_text_set_pay_pwd), alertMessage());
        // Without a password, the pre-check only alerts and starts no page.
        assertNull(nextStarted());
    }
}
