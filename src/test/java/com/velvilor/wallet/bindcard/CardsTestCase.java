package com.velvilor.wallet.bindcard;

import android.app.Activity;
import android.view.View;

import com.velvilor.wallet.WalletTestCase;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIAuthCallback;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIUser;
import com.velvilor.wallet.base.appertizers.SPError;

import gateway.Wallet;

/**
 * What the card, deposit, withdraw and transfer tests share: a signed-in member with a payment
 * password and a bound card.
 */
public abstract class CardsTestCase extends WalletTestCase {
    protected static final String PAY_PWD = "123456";
    protected static final String TRUE_NAME = "张三";
    protected static final String CERT_NO = "110101199003071233";

    /** A real-named member with a payment password and one bound debit card. */
    protected Wallet.Card realNamedMemberWithCard(long balanceFen) {
        member.trueName = TRUE_NAME;
        member.certNo = CERT_NO;
        member.payPwd = PAY_PWD;
        member.balance = balanceFen;
        return boundCard("AG-1", "TB222", "测试银行222", "6222021234567894");
    }

    /** The host's user signs in to the wallet, as every SDK entry does first. */
    protected void signIn() {
        // An array, so the anonymous callback can set the flag the wait reads.
        final boolean[] done = new boolean[1];
        SPModuleServiceManager.getInstance().getAuthService().exchangeTokenIfNecessaryWithListener(new SPIAuthCallback() {
            @Override
            public void onAuthStart() {
            }

            @Override
            public void onAuthSucceed(SPIUser user) {
                done[0] = true;
            }

            @Override
            public void onAuthFail(SPError error) {
                // Throwing here fails the test instead of leaving the wait to run on.
                throw new AssertionError("sign-in failed: " + error.getCode());
            }
        }, HOST_TOKEN, UHID, null);
        waitUntil(() -> done[0]);
    }

    protected static boolean shown(Activity activity, int id) {
        // Returns false when the view is missing or not on screen.
        return shownView(activity.getWindow().getDecorView(), id) != null;
    }

    protected static <T extends View> T shownView(Activity activity, int id) {
        return shownView(activity.getWindow().getDecorView(), id);
    }
}
