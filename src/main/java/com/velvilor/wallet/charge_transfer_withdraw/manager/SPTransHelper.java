/*
 * Sends a transfer confirmation request and turns its outcome into the next screen or dialog. The
 * network callback shows the pay progress before the call and dismisses it afterwards. Success and
 * most error results go to smsToTransferResult. A success opens SPMoneySuccessActivity with an
 * SPPayResultParms bundle built from the request parameters and the server result. Errors lead to
 * one of these: an appeal dialog, the shared compliance prompt from
 * SPWithdrawHelper.finishOnAnswer, a locked-password or wrong-password dialog, or a toast followed
 * by finishing the activity.
 */
package com.velvilor.wallet.charge_transfer_withdraw.manager;

import android.content.Intent;
import android.text.TextUtils;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.net.SPNetHelper;
import com.velvilor.wallet.base.util.SPResourcesUtil;
import com.velvilor.wallet.bizbase.bean.SPPayResultParms;
import com.velvilor.wallet.bizbase.bean.SPResponseCode;
import com.velvilor.wallet.bizbase.config.SPConstants;
import com.velvilor.wallet.bizbase.helper.SPComplianceUtil;
import com.velvilor.wallet.bizbase.hybrid.util.SPWebUtil;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.charge_transfer_withdraw.activity.SPMoneySuccessActivity;
import com.velvilor.wallet.charge_transfer_withdraw.bean.SPDepositTransferWithdrawParams;
import com.velvilor.wallet.charge_transfer_withdraw.request.SPTransConfirmReq;
import com.velvilor.wallet.charge_transfer_withdraw.response.SPTransConfirm3Resp;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.utils.SPUtil;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.user.business.SPPreRetrievePP;

public class SPTransHelper {

    /**
     * 网络请求 ： 转账接口
     */
    public static void requestTransfer(final SPBaseActivity activity, final SPDepositTransferWithdrawParams params) {
        SPTransConfirmReq request = new SPTransConfirmReq();
        // The bindCardSource header carries the source value that SPUtil.getSource gives for the
        // "TRANSFER" key.
        request.addHeader("bindCardSource", SPUtil.getSource(
                "TRANSFER"));
        request.addParam("payeeLoginName", params.getPayeeLoginName());
        request.addParam("amount", params.getmAmount());
        // The agreement number is chosen in order: the params' own value, then the pay card's,
        // then "". For example, params "" and card "A1" send "A1". If both are empty or null, the
        // request sends "". getPayCard() is only called when the params value is empty, so a pay
        // card must exist in that case.
        request.addParam("agreementNo", TextUtils.isEmpty(params.getAgreementNo()) ? (TextUtils.isEmpty(params.getPayCard().agreementNo) ? "" : params.getPayCard().agreementNo) : params.getAgreementNo());
        request.addParam("payPwd", params.getPayPwd());
        request.addParam("paymentType", params.getPaymentType());
        request.addParam("memo", params.getMemo());
        // The server field arriveTimeType takes the payment date value from the params.
        request.addParam("arriveTimeType", params.getPaymentDate());

        // showPayProgress in onBefore and dismissProgress in onAfter form a pair around the call,
        // so the two result paths below need not hide the progress themselves.
        request.buildNetCall().sendAsync(new SPGenericNetCallback<SPTransConfirm3Resp>() {
            @Override
            public void onBefore(Object userData) {
                super.onBefore(userData);
                activity.showPayProgress();
            }

            @Override
            public void onSuccess(SPTransConfirm3Resp resp, Object userData) {
                smsToTransferResult(activity, resp, params);
            }

            @Override
            public boolean onError(SPError error, Object userData) {
                // Codes in the general network error list return false and are not routed here.
                // Every other error goes to the result router and returns true.
                if (SPNetHelper.getGeneralNetErrorCodeList().contains(error.getCode())) {
                    return false;
                }
                smsToTransferResult(activity, error, params);
                return true;
            }

            @Override
            public void onAfter(Object userData) {
                super.onAfter(userData);
                activity.dismissProgress();
            }
        });
    }

    /**
     * 转账操作：页面跳转
     */
    public static void smsToTransferResult(final SPBaseActivity activity, Object responseData, SPDepositTransferWithdrawParams params) {

        // The instanceof test already rejects null. Any object that is neither a response nor an
        // SPError does nothing.
        if (responseData != null && responseData instanceof SPTransConfirm3Resp) {
            SPTransConfirm3Resp resp = (SPTransConfirm3Resp) responseData;
            SPAnalyUtils.catTransferResult(activity, resp);

            SPPayResultParms payResultParms = new SPPayResultParms();
            payResultParms.setGoodsInfo(activity.getString(R.string.wifipay_transfer_title));
            // The old order amount and the trade amount both come from the amount the user
            // entered, not from the response.
            payResultParms.setmOrderAmountOld(params.getmAmount());
            payResultParms.setTradeAmount(params.getmAmount());
            payResultParms.setBankName(params.getBankName());
            payResultParms.setCardNo(params.getCardNo());
            payResultParms.loginName = params.getPayeeLoginName();
            payResultParms.payeeName = params.getPayeeName();
            payResultParms.remark = params.getMemo();
            // The server's result message and code are copied so the success screen can show what
            // the server reported.
            payResultParms.resultMsg = resp.resultMessage;
            payResultParms.resultCode = resp.resultCode;


            Intent moneySuccessIntent = new Intent();
            moneySuccessIntent.putExtra("payParams", payResultParms);
            moneySuccessIntent.setClass(activity, SPMoneySuccessActivity.class);
            activity.startActivityForResult(moneySuccessIntent, 0);
        } else if (responseData != null && responseData instanceof SPError) {
            SPError error = (SPError) responseData;
            // For an account locked by the server, one button opens the SELF_APPEAL page in a
            // browser and the other only finishes. Both buttons finish the activity.
            if (SPResponseCode.ACCOUNT_LOCKED_CONTACT_SERVICE.getCode().equals(error.getCode())) {
                activity.alert(null, error.getMessage(), activity.getString(R.string.wifipay_to_solve), new SPAlertDialog.onPositiveListener() {
                            @Override
                            public void onPositive() {
                                SPWebUtil.startBrowser(activity, SPConstants.SELF_APPEAL);
                                activity.finish();
                            }
                        }, activity.getString(R.string.wifipay_common_cancel),
                        new SPAlertDialog.onNegativeListener() {
                            @Override
                            public void onNegative() {
                                activity.finish();
                            }
                        }, false);
            } else {
                SPComplianceUtil complianceUtil = SPComplianceUtil.create(activity, error);
                // When the compliance helper handles the error, the activity finishes once its
                // prompt is answered and the password checks are skipped.
                if (complianceUtil.errorChoose(SPWithdrawHelper.finishOnAnswer(activity))) {
                    return;
                }
                // Password checks are reached only when the compliance helper declines the error.
                if (SPResponseCode.PAY_PWD_LOCKED.getCode().equals(error.getCode())) {
                    showPwdLocked(activity, error.getMessage());
                } else if (SPResponseCode.PAY_PWD_ERROR.getCode().equals(error.getCode())) {
                    showPwdError(activity, error.getMessage());
                } else {
                    // Any other error shows its message as a toast and closes the activity.
                    activity.toast(error.getMessage());
                    activity.finish();
                }
            }
        }
    }

    /**
     * 支付密码已锁定
     */
    public static void showPwdLocked(final SPBaseActivity activity, String message) {
        activity.alertView("", message, SPResourcesUtil.getString(R.string.wifipay_forget_pwd), new SPAlertDialog.onPositiveListener() {
            @Override
            public void onPositive() {
                retrievePayPwd(activity);
            }
        }, SPResourcesUtil.getString(R.string.wifipay_alert_btn_i_know), new SPAlertDialog.onNegativeListener() {
            @Override
            public void onNegative() {
                activity.finish();
                activity.overridePendingTransition(0, R.anim.wifipay_activity_close_exit);
            }
        }, false, null);
    }

    /**
     * 支付密码错误，可找回密码或重试
     */
    public static void showPwdError(final SPBaseActivity activity, String message) {
        // "Forget password" starts retrieval. "Repeat" sets result code 5 before finishing, which
        // Android requires for the code to reach the activity that started this one.
        activity.alertView("", message, SPResourcesUtil.getString(R.string.wifipay_forget_pay_pwd), new SPAlertDialog.onPositiveListener() {
            @Override
            public void onPositive() {
                retrievePayPwd(activity);
            }
        }, SPResourcesUtil.getString(R.string.wifipay_common_repeat), new SPAlertDialog.onNegativeListener() {
            @Override
            public void onNegative() {
                activity.setResult(5);
                activity.finish();
            }
        }, false, null);
    }

    public static void retrievePayPwd(SPBaseActivity activity) {
        // The retrieval check is started and then the current activity is finished at once,
        // without waiting for the check's outcome.
        new SPPreRetrievePP(activity, null).check();
        activity.finish();
    }
}
