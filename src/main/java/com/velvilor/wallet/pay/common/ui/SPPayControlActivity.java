/*
 * Acts as an invisible middle screen that runs one payment. The caller starts it with a service
 * key; it looks up the registered pay service, waits for authorization when needed, and opens the
 * old or new cashier. It later turns the cashier's result into both an activity result and the
 * service's pay callback. Three flags keep the order: mCashierStarted stops a second launch,
 * mResultDelivered lets deliverResult run once, and mCovered, set on pause after launch, lets
 * onResume treat a return without a result as a cancel.
 */
package com.velvilor.wallet.pay.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.velvilor.wallet.api.SPPayService;
import com.velvilor.wallet.api.SPUniqueBizServiceHelper;
import com.velvilor.wallet.api.SPWalletInterfaces;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.bizbase.moduleservices.SPServiceHelper;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIUser;
import com.velvilor.wallet.bizbase.ui.SPBaseServiceActivity;
import com.velvilor.wallet.common.walletsdk_common.bean.PreOrderRespone;
import com.velvilor.wallet.framework.router.SPRouterManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付控制页（透明）：每次 startPay / startOldPay 都经由这里。
 * 按登记的 SPPayService 拉起新版或老版收银台，支付流程结束时结果经
 * {@link #startActivityClearTop(Context, Bundle)} 回到这里，交给调用方的 SPIPayResultCallback 后关闭。
 */
public class SPPayControlActivity extends SPBaseServiceActivity {

    /**
     * The result extras are an int code (this page uses 0 success, -2 failure and -3 cancel), a
     * message string and a serializable string map.
     */
    public static final String KEY_RESULT_CODE = "sp_pay_result_code_key";
    public static final String KEY_RESULT_MESSAGE = "sp_pay_result_message_key";
    public static final String KEY_RESULT_EXT = "sp_pay_result_ext_key";

    private boolean mCashierStarted = false;
    private boolean mResultDelivered = false;
    // 收银台盖住本页后置为 true；再回到本页而没有结果，说明收银台未回调就关闭了
    private boolean mCovered = false;

    /**
     * A zero transition keeps the transparent page from animating in.
     */
    public static void startActivityForResult(@NonNull Activity activity, int serviceKey, int requestCode) {
        Intent intent = new Intent(activity, SPPayControlActivity.class);
        intent.putExtra(KEY_SERVICE_INSTANCE, serviceKey);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * 把支付结果带回本页，本页之上的收银台页面一并关闭
     */
    public static void startActivityClearTop(Context context, Bundle result) {
        Intent intent = new Intent(context, SPPayControlActivity.class);
        if (result != null) {
            intent.putExtras(result);
        }
        // CLEAR_TOP closes the cashier screens above an existing instance, and SINGLE_TOP routes
        // the result to that instance's onNewIntent instead of creating a new page.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity requires NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarVisibility(View.GONE);
        // A restored instance neither relaunches the cashier nor handles the launch intent again.
        if (savedInstanceState != null) {
            return;
        }
        // 没有支付服务时只可能是带着结果新建的本页（原页面已不在）
        if (hasResult(getIntent())) {
            handleResult(getIntent());
            return;
        }
        SPPayService payService = getPayService();
        if (payService == null) {
            SPLog.w("PAY_COMMON_TAG", "SPPayControlActivity: no pay service, finish");
            finish();
            return;
        }
        payService.setTaskId(getTaskId());
        // 有有效 authInfo 时等换 token 结束（onAuthSucceed / onAuthFail）再拉起收银台
        if (!payService.containsValidAuthInfo()) {
            startCashier();
        }
    }

    @NonNull
    @Override
    protected String getServiceName() {
        return SPUniqueBizServiceHelper.SERVICE_KEY_PAYMENT_SERVICE;
    }

    @Override
    public void onAuthSucceed(SPIUser user) {
        super.onAuthSucceed(user);
        startCashier();
    }

    @Override
    public void onAuthFail(SPError error) {
        super.onAuthFail(error);
        if (mCashierStarted || mResultDelivered) {
            return;
        }
        Map<String, String> ext = new HashMap<>();
        ext.put("callback_number", "0002");
        deliverResult(-2, error != null ? error.getMessage() : "支付失败", ext);
    }

    private void startCashier() {
        // Both onCreate and onAuthSucceed can reach this method, and the flags make the cashier
        // start at most once.
        if (mCashierStarted || mResultDelivered || isFinishing()) {
            return;
        }
        SPPayService payService = getPayService();
        if (payService == null) {
            finish();
            return;
        }
        // Set before routing, so the pause caused by the cashier covering this page marks it as
        // covered.
        mCashierStarted = true;
        // An old-style request takes precedence over a new-style order.
        if (payService.getOldPayReq() != null) {
            SPLog.d("PAY_COMMON_TAG", "SPPayControlActivity start old cashier");
            SPRouterManager.newInstance().getRouter(this).toOldPayEntryActivity(payService.getOldPayReq());
        } else {
            PreOrderRespone order = payService.getOrderInfo();
            // Without an order the flow ends at once as a failure instead of leaving the blank
            // page open.
            if (order == null) {
                Map<String, String> ext = new HashMap<>();
                ext.put("callback_number", "0002");
                deliverResult(-2, "支付失败", ext);
                return;
            }
            SPLog.d("PAY_COMMON_TAG", "SPPayControlActivity start new cashier");
            SPRouterManager.newInstance().getRouter(this).toNewPayEntryActivity(order, mKeyServiceInstance);
        }
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents that carry no result code are ignored.
        if (hasResult(intent)) {
            handleResult(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause before the cashier is launched, such as during authorization, does not count as
        // being covered.
        if (mCashierStarted) {
            mCovered = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mCovered && !mResultDelivered && !isFinishing()) {
            // 收银台页面全部关闭却没有回调结果：按用户取消结束，避免透明页挡住调用方
            SPLog.w("PAY_COMMON_TAG", "SPPayControlActivity resumed without result, cancel");
            deliverResult(-3, "用户取消", new HashMap<String, String>());
        }
    }

    private boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(KEY_RESULT_CODE);
    }

    @SuppressWarnings("unchecked")
    private void handleResult(Intent intent) {
        // Falls back to -2 only if the extra is present but not an int, since hasResult has
        // already checked that the key exists.
        int code = intent.getIntExtra(KEY_RESULT_CODE, -2);
        String message = intent.getStringExtra(KEY_RESULT_MESSAGE);
        Map<String, String> ext = null;
        Object extObject = intent.getSerializableExtra(KEY_RESULT_EXT);
        // Any value that is not a Map becomes a null ext.
        if (extObject instanceof Map) {
            ext = (Map<String, String>) extObject;
        }
        deliverResult(code, message, ext);
    }

    private void deliverResult(int code, String message, Map<String, String> ext) {
        if (mResultDelivered) {
            return;
        }
        // Set first, so a later onResume, auth failure or duplicate result intent becomes a no-op.
        mResultDelivered = true;
        SPPayService payService = getPayService();
        SPWalletInterfaces.SPIPayResultCallback callback = payService != null ? payService.getPayCallback() : null;

        Intent data = new Intent();
        data.putExtra(KEY_RESULT_CODE, code);
        data.putExtra(KEY_RESULT_MESSAGE, message);
        if (ext != null) {
            // A copy is stored, so the extra is a HashMap whatever Map type came in.
            data.putExtra(KEY_RESULT_EXT, new HashMap<String, String>(ext));
        }
        // Only code 0 maps to RESULT_OK; every other code, cancel included, gives RESULT_CANCELED.
        setResult(code == 0 ? RESULT_OK : RESULT_CANCELED, data);
        finish();
        overridePendingTransition(0, 0);

        // The callback runs after finish() has already been called, so it must not depend on this
        // page staying open.
        if (callback != null) {
            callback.onPayResponse(code, message, ext);
        } else {
            SPLog.w("PAY_COMMON_TAG", "SPPayControlActivity: no pay callback for result " + code);
        }
    }

    private SPPayService getPayService() {
        if (mKeyServiceInstance == -1) {
            return null;
        }
        Object service = SPServiceHelper.getServiceInstance(getServiceName(), mKeyServiceInstance);
        // A missing service, or one of another type, gives null, which callers treat as nothing to
        // run.
        return service instanceof SPPayService ? (SPPayService) service : null;
    }
}
