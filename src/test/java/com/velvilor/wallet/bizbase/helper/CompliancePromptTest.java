package com.velvilor.wallet.bizbase.helper;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.WalletTestCase;
import com.velvilor.wallet.api.SPWalletApi;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.bizbase.request.SPBrowserParams;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J41: each risk code the gateway answers leads, through SPComplianceUtil.errorChoose, to its prompt and screen. */
public class CompliancePromptTest extends WalletTestCase {
    private final List<String> choices = new ArrayList<>();

    private SPBaseActivity walletScreen() throws Exception {
        SPBrowserParams params = new SPBrowserParams();
        params.setUrl("https://wallet.example/h5/help.html");
        SPWalletApi.startWalletBrowser(hostActivity(), authInfo(), null, params, 1);
        return followStarted();
    }

    /** The prompt for this code, answered with its first (positive) button; returns the prompt's message. */
    private String prompt(SPBaseActivity screen, String code) {
        assertTrue(SPComplianceUtil.create(screen, new SPError(code, "risk " + code)).errorChoose(new SPComplianceUtil.ClickBtnListener() {
            public void onItemClick() { choices.add("go"); }
            public void onItemDenyClick() { choices.add("later"); }
        }));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(R.id.wifipay_alert_message)).getText().toString();
        dialog.findViewById(R.id.wifipay_alert_button2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    @Test
    public void riskCodesLeadToTheirScreens() throws Exception {
        SPBaseActivity screen = walletScreen();
        nextStarted();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        assertEquals("risk 40001", prompt(screen, "40001"));
        assertEquals("com.velvilor.wallet.user.activity.realname.activity.SPUploadIDCardActivity", nextStarted().getComponent().getClassName());
        prompt(screen, "40002");
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        prompt(screen, "40003");
        assertEquals("com.velvilor.wallet.user.activity.realname.activity.SPNoRealNameActivity", nextStarted().getComponent().getClassName());
        prompt(screen, "40004");
        assertEquals("com.velvilor.wallet.pay.activity.SPThawAccountActivity", nextStarted().getComponent().getClassName());
        prompt(screen, "40005");
        assertNull(nextStarted());
        assertEquals("[go, go, go, go, later]", choices.toString());
    }

    @Test
    public void otherCodesAreLeftToTheCaller() throws Exception {
        SPBaseActivity screen = walletScreen();
        assertFalse(SPComplianceUtil.create(screen, new SPError("20003", "wrong password")).errorChoose(null));
        assertFalse(SPComplianceUtil.create(screen, null).errorChoose(null));
    }
}
