package com.velvilor.wallet.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.WalletTestCase;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.okhttp.SPOkHttpUtils;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIAuthCallback;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIUser;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.widget.SPSafeKeyboard;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;
import java.util.concurrent.atomic.AtomicReference;

/**
 * What the user-area tests share: a signed-in wallet session, a wallet page to start from, typing
 * on the secure keyboard, and reading the alert or toast shown.
 */
public abstract class UserTestCase extends WalletTestCase {

    /** A wallet page of the host (the SDK's flows start from an SPBaseActivity). */
    public static class HostPage extends SPBaseActivity {
    }

    /** The host user enters the wallet: its token is exchanged for a wallet session. */
    protected void signIn() {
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

    protected HostPage hostPage() {
        return Robolectric.buildActivity(HostPage.class).setup().get();
    }

    /** Waits for the next started Activity and builds it. */
    protected static <T extends Activity> T awaitStarted(Class<T> cls) {
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = next[0] != null ? next[0] : nextStarted()) != null);
        if (!cls.getName().equals(next[0].getComponent().getClassName())) {
            throw new AssertionError("started " + next[0].getComponent().getClassName());
        }
        return Robolectric.buildActivity(cls, next[0]).setup().get();
    }

    /** Waits until the SDK has no request in flight and has handled every answer. */
    protected static void awaitNetworkIdle() {
        waitUntil(() -> SPOkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the digits on the secure keyboard of the page, as the user presses the keys. */
    protected static void type(Activity page, String digits) {
        SPSafeKeyboard keyboard = find(page.getWindow().getDecorView(), SPSafeKeyboard.class);
        for (char digit : digits.toCharArray()) {
            key(keyboard, String.valueOf(digit)).performClick();
        }
    }

    private static View key(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = key(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Message of the alert showing (the one shown last), or null. */
    protected static String alertMessage() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            TextView message = (TextView) dialogs.get(i).findViewById(R.id.wifipay_alert_message);
            if (dialogs.get(i).isShowing() && message != null) {
                return message.getText().toString();
            }
        }
        return null;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
