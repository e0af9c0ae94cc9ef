/*
 * Creates a withdraw order and routes the result. Success goes through handleWithdraw to
 * smsToWithdrawResult, which opens SPMoneySuccessActivity with the bank, card and time from the
 * response. handleWithdraw sorts errors into four groups. Verification-code errors show an alert
 * and keep the screen open. A locked account shows an appeal dialog. Compliance errors use the
 * prompt from finishOnAnswer, which SPTransHelper also uses. Password errors show a locked or
 * wrong dialog, and anything else shows a toast and finishes. As in the transfer flow, progress is
 * shown before the network call and dismissed after it.
 */
package com.velvilor.wallet.charge_transfer_withdraw.manager;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPBaseNetResponse;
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
import com.velvilor.wallet.charge_transfer_withdraw.request.SPWithdrawOderCreateReq;
import com.velvilor.wallet.charge_transfer_withdraw.response.SPWithdrawConfirmResp;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.utils.SPUtil;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.user.business.SPPreRetrievePP;

public class SPWithdrawHelper {

    /**
     * withdraw请求接口数据
     */
    public static void requestWithDraw(final SPBaseActivity activity, final SPDepositTransferWithdrawParams params) {
        SPWithdrawOderCreateReq request = new SPWithdrawOderCreateReq();
        // The bindCardSource header uses the source that SPUtil.getSource gives for "WITHDRAW".
        request.addHeader("bindCardSource", SPUtil.getSource("WITHDRAW"));
        request.addParam("memberId", params.getMemberId());
        request.addParam("paymentDate", params.getPaymentDate());
        request.addParam("amount", params.getmAmount());
        // The params' agreement number and card number are used when non-empty, otherwise the pay
        // card's. Unlike the transfer request there is no "" default, so the card's value is sent
        // as it is. For example, params cardNo "" and card cardNo "6222…" send the card's number.
        request.addParam("agreementNo", TextUtils.isEmpty(params.getAgreementNo()) ? params.getPayCard().agreementNo : params.getAgreementNo());
        request.addParam("cardNo", TextUtils.isEmpty(params.getCardNo()) ? params.getPayCard().cardNo : params.getCardNo());
        request.addParam("payPwd", params.getPayPwd());
        request.buildNetCall().sendAsync(new SPGenericNetCallback<SPWithdrawConfirmResp>() {
            @Override
            public void onBefore(Object userData) {
                super.onBefore(userData);
                activity.showPayProgress();
            }

            @Override
            public void onSuccess(SPWithdrawConfirmResp resp, Object userData) {
                // Only the entered amount travels on. Bank and card for the result screen come
                // from the response.
                handleWithdraw(activity, resp, params.getmAmount());
            }

            @Override
            public boolean onError(SPError error, Object userData) {
                // General network error codes return false and skip the result routing. All other
                // errors are handled here and return true.
                if (SPNetHelper.getGeneralNetErrorCodeList().contains(error.getCode())) {
                    return false;
                }
                handleWithdraw(activity, error, params.getmAmount());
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
     * A response builds the result bundle with goods info "提现" and the entered amount, then opens
     * the success screen. An SPError shows either the appeal dialog or, when compliance declines
     * it, a message alert.
     */
    private static void smsToWithdrawResult(final SPBaseActivity activity, Object responseData, String amount) {
        if (responseData != null) {
            if (responseData instanceof SPWithdrawConfirmResp) {
                SPWithdrawConfirmResp confirmResp = (SPWithdrawConfirmResp) responseData;
                SPAnalyUtils.catWithdrawResult(activity, confirmResp);
                SPPayResultParms payResultParms = new SPPayResultParms();
                payResultParms.setGoodsInfo("提现");
                payResultParms.setmOrderAmountOld(amount);
                // Exactly one of these two blocks runs. Without resultObject, bank, card and
                // withdraw time become "" rather than staying unset.
                if (confirmResp.resultObject != null) {
                    payResultParms.setBankName(confirmResp.resultObject.bankName);
                    payResultParms.setCardNo(confirmResp.resultObject.cardNo);
                    payResultParms.setWithdrawTime(confirmResp.resultObject.withdrawTime);
                }
                if (confirmResp.resultObject == null) {
                    payResultParms.setBankName("");
                    payResultParms.setCardNo("");
                    payResultParms.setWithdrawTime("");
                }
                Intent moneySuccessIntent = new Intent();
                moneySuccessIntent.putExtra("payParams", payResultParms);
                moneySuccessIntent.setClass(activity, SPMoneySuccessActivity.class);
                activity.startActivityForResult(moneySuccessIntent, 0);
                // Progress is dismissed here as well as in the network callback's onAfter.
                activity.dismissProgress();
            } else if (responseData instanceof SPError) {
                final SPError mError = (SPError) responseData;
                if (SPResponseCode.ACCOUNT_LOCKED_CONTACT_SERVICE.getCode().equals(mError.getCode())) {
                    activity.alert(null, mError.getMessage(), activity.getString(R.string.wifipay_to_solve), new SPAlertDialog.onPositiveListener() {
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
                    SPComplianceUtil complianceUtil = SPComplianceUtil.create(activity, mError);
                    // This listener ignores both buttons, so when compliance handles the error the
                    // only finish is the one after this block.
                    if (!complianceUtil.errorChoose(new SPComplianceUtil.ClickBtnListener() {

                        @Override
                        public void onItemClick() {
                        }

                        @Override
                        public void onItemDenyClick() {
                        }
                    })) {
                        // Not a compliance error: show the message after a short delay
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // The alert has only a confirm button: the negative text is "" and
                                // its listener is null. The Handler is created on the calling
                                // thread, so the alert runs on that thread's looper after 500 ms.
                                activity.alert("", mError.getMessage(), SPResourcesUtil.getString(R.string.wifipay_confirm_no_space), new SPAlertDialog.onPositiveListener() {
                                    @Override
                                    public void onPositive() {
                                        activity.finish();
                                    }
                                }, "", null, false);
                            }
                        }, 500);
                    }
                }
                // This line runs after both error branches, so finish is requested right after the
                // dialog or the delayed alert is set up.
                activity.finish();
            }
        }
    }

    /**
     * A network response is cast to SPWithdrawConfirmResp, which assumes that is the only response
     * type passed in, as onSuccess does. An SPError is sorted by code below.
     */
    private static void handleWithdraw(final SPBaseActivity activity, Object responseData, String amount) {
        if (responseData != null) {
            if (responseData instanceof SPBaseNetResponse) {
                SPWithdrawConfirmResp confirmResp = (SPWithdrawConfirmResp) responseData;
                smsToWithdrawResult(activity, confirmResp, amount);
            } else if (responseData instanceof SPError) {
                SPError mError = (SPError) responseData;
                // Verification-code error, MAS code 8 and MAS code 17 only show the message. The
                // activity stays open so the user can try again.
                if (SPResponseCode.HPS_VALIDCODE_ERROR.getCode().equals(mError.getCode())
                        || SPResponseCode.MAS_CODE_8.getCode().equals(mError.getCode())
                        || SPResponseCode.MAS_CODE_17.getCode().equals(mError.getCode())) {
                    activity.alert(mError.getMessage());
                } else if (SPResponseCode.ACCOUNT_LOCKED_CONTACT_SERVICE.getCode().equals(mError.getCode())) {
                    // A locked account gets an appeal dialog. "To solve" opens SELF_APPEAL in a
                    // browser, and both buttons finish.
                    activity.alert(null, mError.getMessage(), activity.getString(R.string.wifipay_to_solve), new SPAlertDialog.onPositiveListener() {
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
                    SPComplianceUtil complianceUtil = SPComplianceUtil.create(activity, mError);
                    // When the compliance helper takes over, the activity finishes once its prompt
                    // is answered and no password dialog appears.
                    if (complianceUtil.errorChoose(finishOnAnswer(activity))) {
                        return;
                    }
                    // Password dialogs are reached only when the compliance helper did not take
                    // the error.
                    if (SPResponseCode.PAY_PWD_LOCKED.getCode().equals(mError.getCode())) {
                        showPwdLocked(activity, mError.getMessage());
                    } else if (SPResponseCode.PAY_PWD_ERROR.getCode().equals(mError.getCode())) {
                        showPwdError(activity, mError.getMessage());
                    } else {
                        // Any other error shows a toast and finishes.
                        activity.toast(mError.getMessage());
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * Finishes the activity after either button of a compliance prompt.
     */
    static SPComplianceUtil.ClickBtnListener finishOnAnswer(final SPBaseActivity activity) {
        // Both buttons of the compliance prompt finish the activity, so the user leaves the
        // payment screen whichever answer they give.
        return new SPComplianceUtil.ClickBtnListener() {
            @Override
            public void onItemClick() {
                activity.finish();
            }

            @Override
            public void onItemDenyClick() {
                activity.finish();
            }
        };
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
                activity.dismissProgress();
                activity.finish();
                activity.overridePendingTransition(0, R.anim.wifipay_activity_close_exit);
            }
        }, false, null);
    }

    /**
     * 支付密码错误，可找回密码或重试
     */
    public static void showPwdError(final SPBaseActivity activity, String message) {
        // "Repeat" sets result code 5 before finish so it reaches the starting activity. "Forget
        // password" goes to retrieval.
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
        // The retrieval check starts, then this activity finishes immediately without waiting for
        // the check's result.
        new SPPreRetrievePP(activity, null).check();
        activity.finish();
    }
}
