package com.velvilor.wallet.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvilor.wallet.R;
import com.velvilor.wallet.WalletTestCase;
import com.velvilor.wallet.api.SPWalletInterfaces;
import com.velvilor.wallet.common.walletsdk_common.bean.PreOrderRespone;
import com.velvilor.wallet.framework.widget.SPSafeKeyboard;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the pay jobs: a real-named payer with a password, the caller's pay callback,
 * following the screens the cashier opens, and the user's hands on them.
 */
public abstract class PayTestCase extends WalletTestCase {
    protected static final String PAY_PWD = "123456";
    protected static final String MCH_ID = "M100";

    /** What the caller's callback got: {code, message, extras}. */
    protected final List<Object[]> results = new ArrayList<>();
    protected final SPWalletInterfaces.SPIPayResultCallback callback = new SPWalletInterfaces.SPIPayResultCallback() {
        @Override
        public void onPayResponse(int code, String message, Map<String, String> extras) {
            results.add(new Object[]{code, message, extras});
        }
    };

    /** A real-named member with a payment password and balanceFen on the account. */
    protected void payer(long balanceFen) {
        member.trueName = "张三";
        member.certNo = "110101199003071233";
        member.payPwd = PAY_PWD;
        member.balance = balanceFen;
    }

    /** The prepay id of a merchant's pre-order. */
    protected static String prepayId(String preOrderJson) {
        return new Gson().fromJson(preOrderJson, PreOrderRespone.class).getPrepayId();
    }

    /** Like waitUntil, letting the main clock run on (animations, delayed posts) meanwhile. */
    protected static void waitRunning(BooleanSupplier condition) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Waits for the next Activity Intent anyone starts. */
    protected static Intent started() {
        Intent[] next = new Intent[1];
        waitRunning(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** Waits for the next started Activity, checks its class and builds it. */
    protected static <T extends Activity> ActivityController<T> open(Class<T> cls) {
        Intent next = started();
        if (next.getComponent() == null || !cls.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next);
        }
        return Robolectric.buildActivity(cls, next).setup();
    }

    /** The pay result the SDK hands to the (single top) pay control page: delivered to it. */
    protected static void deliverResult(ActivityController<?> control) {
        Intent result = started();
        if (!control.get().getClass().getName().equals(result.getComponent().getClassName())) {
            throw new AssertionError("started " + result);
        }
        control.newIntent(result);
    }

    /** Taps the digits on the first secure keyboard under the page. */
    protected static void typePassword(Activity page, String digits) {
        SPSafeKeyboard keyboard = find(page.getWindow().getDecorView(), SPSafeKeyboard.class);
        for (char digit : digits.toCharArray()) {
            TextView key = findText(keyboard, String.valueOf(digit));
            if (key == null) {
                throw new AssertionError("no key " + digit);
            }
            key.performClick();
        }
    }

    /** The dialog shown last, if it is showing. */
    protected static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The message of the SDK alert showing, or null. */
    protected static String alertMessage() {
        Dialog dialog = shownDialog();
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(R.id.wifipay_alert_message);
        return message == null ? null : message.getText().toString();
    }

    /** The code the caller's callback got (fails if it got none or more than one). */
    protected int resultCode() {
        if (results.size() != 1) {
            throw new AssertionError("callbacks: " + results.size());
        }
        return (Integer) results.get(0)[0];
    }
}
