package com.velvilor.wallet.user;

import android.app.Activity;
import android.content.Intent;

import com.velvilor.wallet.WalletTestCase;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIAuthCallback;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIUser;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/**
 * What the user-area tests share: a signed-in wallet session, a wallet page to start from, and
 * reading the toast shown.
 */
public abstract class UserTestCase extends WalletTestCase {

    /** A wallet page of the host (the SDK's flows start from an SPBaseActivity). */
    public static class HostPage extends SPBaseActivity {
    }

    /** The host user enters the wallet: its token is exchanged for a wallet session. */
    protected void signIn() {
        // Holds the user on success or the SPError on failure. The wait ends on either, and a
        // failure becomes an AssertionError.
        final AtomicReference<Object> done = new AtomicReference<>();
        SPModuleServiceManager.getInstance().getAuthService().exchangeTokenIfNecessaryWithListener(new SPIAuthCallback() {
            public void onAuthStart() {
            }

            public void onAuthSucceed(SPIUser user) {
                done.set(user);
            }

            public void onAuthFail(SPError error) {
                done.set(error);
            }
        }, HOST_TOKEN, UHID, null);
        waitUntil(() -> done.get() != null);
        if (done.get() instanceof SPError) {
            throw new AssertionError("sign-in failed: " + ((SPError) done.get()).getMessage());
        }
    }

    /**
     * A fresh HostPage, set up as the SPBaseActivity that flows start from.
     */
    protected HostPage hostPage() {
        return Robolectric.buildActivity(HostPage.class).setup().get();
    }

    /** Waits for the next started Activity and builds it. */
    protected static <T extends Activity> T awaitStarted(Class<T> cls) {
        // A found intent is kept across polls. If the next started Activity is of another class
        // the test fails here, so a step out of order shows up at once.
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = next[0] != null ? next[0] : nextStarted()) != null);
        if (!cls.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("started " + next[0].getComponent().getClassName());
        }
        // The Activity is built and set up with the very intent that started it.
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
