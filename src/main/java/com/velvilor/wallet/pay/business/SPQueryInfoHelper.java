package com.velvilor.wallet.pay.business;

import android.text.TextUtils;

import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.bizbase.request.SPQueryInfoV3Req;
import com.velvilor.wallet.bizbase.response.SPHomeCztInfoResp;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.pay.newpay.manager.SPIUserInfoCallback;

/**
 * Queries the user's wallet state before paying: whether the user is real-named and has set a
 * payment password, plus the payment tools for the merchant and business.
 */
public class SPQueryInfoHelper {

    /**
     * States handed to {@link SPIUserInfoCallback#handleUserInfo} beside the response.
     */
    private static final String STATE_REAL_NAME = "已实名";
    private static final String STATE_NO_PAY_PASSWORD = "未设置支付密码";
    private static final String STATE_NO_REAL_NAME = "未实名";

    /**
     * The callback gets the response and the user's state; on a failed request it gets null for
     * both, and the error is left to the default handling, which shows it. Nothing is reported
     * once the activity is finishing.
     */
    public static void queryUserInfoService(final SPBaseActivity activity, final SPIUserInfoCallback callback,
                                            boolean isNeedPaymentTool, String bizCode, String merchantNo) {
        SPQueryInfoV3Req req = new SPQueryInfoV3Req();
        if (isNeedPaymentTool) {
            req.addParam("isNeedPaymentTool", "Y");
            req.addParam("bizCode", bizCode);
            // When no merchant number is given, "10000" is sent so the tool query always carries
            // one.
            req.addParam("merchantNo", TextUtils.isEmpty(merchantNo) ? "10000" : merchantNo);
        } else {
            // Without payment tools only the flag is sent; bizCode and merchantNo are ignored.
            req.addParam("isNeedPaymentTool", "N");
        }
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPHomeCztInfoResp>() {
            @Override
            public void onBefore(Object extra) {
                super.onBefore(extra);
                // Called even when the activity is finishing, unlike the result callbacks.
                callback.handleUserInfoStart();
            }

            @Override
            public void onSuccess(SPHomeCztInfoResp response, Object extra) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // state can be null for an unknown password flag, so handleUserInfo must accept a
                // null state with a non-null response.
                String state = getUserState(response);
                SPLog.d("NEW_PAY_TYPE", "user state = " + state);
                callback.handleUserInfo(response, state);
            }

            @Override
            public boolean onError(SPError error, Object extra) {
                if (activity == null || activity.isFinishing()) {
                    // true marks the error as handled, so nothing is shown for a page that is
                    // closing.
                    return true;
                }
                callback.handleUserInfo(null, null);
                // false leaves the error to the default handling after the callback has received
                // nulls.
                return false;
            }
        });
    }

    /**
     * No certificate number means not real-named; otherwise the digit password flag decides
     * ("N" not set, "Y" set). Any other flag gives null.
     */
    private static String getUserState(SPHomeCztInfoResp response) {
        if (response == null || response.resultObject == null) {
            return null;
        }
        // Checked first, so a user without a certificate number is not real-named whatever the
        // password flag says.
        if (TextUtils.isEmpty(response.resultObject.certNo)) {
            return STATE_NO_REAL_NAME;
        }
        if ("N".equals(response.resultObject.isSetDigitPwd)) {
            return STATE_NO_PAY_PASSWORD;
        }
        if ("Y".equals(response.resultObject.isSetDigitPwd)) {
            return STATE_REAL_NAME;
        }
        return null;
    }
}
