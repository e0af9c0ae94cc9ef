package com.velvilor.wallet.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.google.gson.Gson;
import com.velvilor.wallet.WalletTestCase;
import com.velvilor.wallet.api.SPWalletInterfaces;
import com.velvilor.wallet.common.walletsdk_common.bean.PreOrderRespone;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shared steps of the pay jobs: a real-named payer with a password, the caller's pay callback,
 * following the screens the cashier opens, and the user's hands on them.
 */
public abstract class PayTestCase extends WalletTestCase {
    protected static final String PAY_PWD = "123456";
    protected static final String MCH_ID = "M100";

    /** What the caller's callback got: {code, message, extras}. */
    protected final List<Object[]> results = new ArrayList<>();
    /**
     * Records every call; resultCode() fails unless there was exactly one.
     */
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
        // In fen: 5000 is ¥50.00.
        member.balance = balanceFen;
    }

    /** The prepay id of a merchant's pre-order. */
    protected static String prepayId(String preOrderJson) {
        return new Gson().fromJson(preOrderJson, PreOrderRespone.class).getPrepayId();
    }

    /** Waits for the next started Activity, checks its class and builds it. */
    protected static <T extends Activity> ActivityController<T> open(Class<T> cls) {
        Intent next = waitForStarted();
        // A started intent without a component counts as a wrong page too.
        if (next.getComponent() == null || !cls.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("started " + next);
        }
        // setup() takes the page through create, start and resume, so its views can be used at
        // once.
        return Robolectric.buildActivity(cls, next).setup();
    }

    /** The pay result the SDK hands to the (single top) pay control page: delivered to it. */
    protected static void deliverResult(ActivityController<?> control) {
        Intent result = waitForStarted();
        // The control page is single top: the restart reaches the existing instance through
        // newIntent, not a new page.
        if (!control.get().getClass().getName().equals(result.getComponent().getClassName())) {
            throw new AssertionError("started " + result);
        }
        control.newIntent(result);
    }

    /** The dialog shown last, if it is showing. */
    protected static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A latest dialog already dismissed counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The code the caller's callback got (fails if it got none or more than one). */
    protected int resultCode() {
        // A duplicate callback fails here as well as a missing one.
        if (results.size() != 1) {
            throw new AssertionError("callbacks: " + results.size());
        }
        return (Integer) results.get(0)[0];
    }
}
