/*
 * Tests SPVerifyPasswordActivity as the one password check before signing an auto-pay contract.
 * autoPay gives the member a payment password and signs in. It then opens the page directly with
 * AUTOPAY params, an agreement number and a session, and waits for the safe keyboard. The right
 * password finishes the page with a result; a wrong one raises an alert that offers a retry and
 * leaves the page open.
 */
package com.velvilor.wallet.bindcard;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.velvilor.wallet.R;

import com.velvilor.wallet.bindcard.bean.CheckPasswordParams;
import com.velvilor.wallet.framework.widget.SPSafeKeyboard;
import com.velvilor.wallet.home.code.activity.SPVerifyPasswordActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The single password check signing an auto-pay contract. */
public class VerifyPasswordTest extends CardsTestCase {

    private Activity autoPay() {
        member.payPwd = PAY_PWD;
        // Sign-in comes before the page is built, since the page is opened directly rather than
        // through SPWalletApi.
        signIn();
        CheckPasswordParams params = new CheckPasswordParams();
        params.setBizcode("AUTOPAY");
        Intent intent = new Intent(app, SPVerifyPasswordActivity.class)
                .putExtra("bindcardParams", params)
                .putExtra("agreementNo", "DC-20001")
                .putExtra("session", "S-1");
        Activity verify = Robolectric.buildActivity(SPVerifyPasswordActivity.class, intent).setup().get();
        // Typing is only possible once SPSafeKeyboard is in the page's view tree.
        waitWhileRunning(() -> find(verify.getWindow().getDecorView(), SPSafeKeyboard.class) != null);
        return verify;
    }

    @Test
    public void rightPasswordSignsAutoPayContract() {
        Activity verify = autoPay();
        typePassword(verify, PAY_PWD);
        waitWhileRunning(verify::isFinishing);
        ShadowActivity shadow = shadowOf(verify);
        // Result code 18 and a "code" extra of "0" are what a signed contract returns to the
        // caller.
        assertEquals(18, shadow.getResultCode());
        assertEquals("0", shadow.getResultIntent().getStringExtra("code"));
    }

    @Test
    public void wrongPasswordIsRefusedAndMayBeRetyped() {
        Activity verify = autoPay();
        typePassword(verify, "111111");
        waitWhileRunning(() -> alertMessage() != null);
        assertTrue(alertMessage(), alertMessage().contains("密码"));
        // The alert's first button is expected to carry the common retry text.
        TextView retry = ShadowDialog.getLatestDialog().findViewById(R.id.wifipay_alert_button1);
        assertEquals(app.getString(R.string.wifipay_common_repeat), retry.getText().toString());
        // The page stays open so the password can be typed again.
        assertFalse(verify.isFinishing());
    }
}
