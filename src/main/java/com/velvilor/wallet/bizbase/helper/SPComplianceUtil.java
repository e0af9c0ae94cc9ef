/*
 * Checks an SPError's code against five compliance risk codes from SPResponseCode and, on a match,
 * shows a dialog on the given activity. Each dialog button leads to a follow-up screen or action.
 * It then reports back through ClickBtnListener. An instance is built with create and holds the
 * activity and error for the dialog callbacks. errorChoose returns true when it has shown or
 * scheduled a dialog. It returns false when the error is left to the caller. Every button path
 * runs the same check, which finishes the activity when it is the pay-entry screen, before the
 * listener is called.
 */
package com.velvilor.wallet.bizbase.helper;

import android.content.Intent;
import android.os.Handler;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.util.SPDeviceUtil;
import com.velvilor.wallet.bizbase.bean.SPResponseCode;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.router.SPRouterManager;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.user.activity.realname.activity.SPNoRealNameActivity;
import com.velvilor.wallet.user.activity.realname.activity.SPUploadIDCardActivity;

/**
 * Description: 合规性错误码统一处理
 */
public class SPComplianceUtil {
    /**
     * Hosts every dialog and starts every follow-up screen. It is also the activity that may be
     * finished, so it must still be alive when a button is tapped.
     */
    private SPBaseActivity activity;
    private SPError baseResp;

    private SPComplianceUtil(SPBaseActivity activity, SPError baseResp) {
        this.activity = activity;
        this.baseResp = baseResp;
    }

    /**
     * Null arguments are accepted here. errorChoose then returns false without showing anything.
     */
    public static SPComplianceUtil create(SPBaseActivity activity, SPError baseResp) {
        return new SPComplianceUtil(activity, baseResp);
    }

    /**
     * The listener may be null. In that case the dialogs still show and the follow-up actions
     * still run, but nobody is notified.
     */
    public boolean errorChoose(final ClickBtnListener listener) {
        if (baseResp == null || activity == null) {
            return false;
        }
        // Each comparison calls equals on the constant's code, so a null code matches no branch
        // and the method returns false.
        String code = baseResp.getCode();
        if (SPResponseCode.RISK_UPLOAD_PHOTOCOPY.getCode().equals(code)) {
            // Upload branch: the positive button opens SPUploadIDCardActivity and reports
            // onItemClick, while the second button reports onItemDenyClick.
            activity.alert("", baseResp.getMessage(),
                    activity.getString(R.string.wifipay_upload_promptly),
                    new SPAlertDialog.onPositiveListener() {
                        @Override
                        public void onPositive() {
                            Intent intent = new Intent(activity, SPUploadIDCardActivity.class);
                            activity.startActivity(intent);
                            // Runs after startActivity, so on the pay-entry screen the new
                            // activity is started before this one finishes.
                            payCallBack(listener, false);
                        }
                    }, activity.getString(R.string.wifipay_next_said), new SPAlertDialog.onNegativeListener() {
                        @Override
                        public void onNegative() {
                            payCallBack(listener, true);
                        }
                    }, false);
            return true;
        } else if (SPResponseCode.RISK_NO_TRADED.getCode().equals(code)) {
            // Contact branch: the positive button starts a phone call to the number held in a
            // string resource, then reports onItemClick.
            activity.alert("", baseResp.getMessage(),
                    activity.getString(R.string.wifipay_contact_service),
                    new SPAlertDialog.onPositiveListener() {

                        @Override
                        public void onPositive() {
                            SPDeviceUtil.startPhoneCall(activity.getString(R.string.wifipay_setting_text_number),
                                    activity, 23);
                            payCallBack(listener, false);
                        }
                    }, activity.getString(R.string.wifipay_next_said), new SPAlertDialog.onNegativeListener() {
                        @Override
                        public void onNegative() {
                            payCallBack(listener, true);
                        }
                    }, false);
            return true;
        } else if (SPResponseCode.RISK_REAL_AUTH.getCode().equals(code)) {
            //实名未通过
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    // This runs later, posted to the Looper of the thread that called errorChoose,
                    // so new Handler() needs that thread to have a Looper. errorChoose has already
                    // returned true before this dialog appears.
                    activity.alert("", baseResp.getMessage(),
                            activity.getString(R.string.wifipay_upgrade_promptly),
                            new SPAlertDialog.onPositiveListener() {
                                @Override
                                public void onPositive() {
                                    // Real-name branch: the positive button opens
                                    // SPNoRealNameActivity, then reports onItemClick.
                                    Intent intent = new Intent(activity, SPNoRealNameActivity.class);
                                    activity.startActivity(intent);
                                    payCallBack(listener, false);
                                }
                            }, activity.getString(R.string.wifipay_next_said), new SPAlertDialog.onNegativeListener() {
                                @Override
                                public void onNegative() {
                                    payCallBack(listener, true);
                                }
                            }, false);
                }
            });
            return true;
        } else if (SPResponseCode.RISK_APPLY_UNFREEZE.getCode().equals(code)) {
            // Unfreeze branch: the positive button routes to the account-thaw screen through
            // SPRouterManager, then reports onItemClick.
            activity.alert("", baseResp.getMessage(),
                    activity.getString(R.string.wifipay_checkout_promptly),
                    new SPAlertDialog.onPositiveListener() {
                        @Override
                        public void onPositive() {
                            SPRouterManager.newInstance().getRouter(activity).intent2ThawAccount();
                            payCallBack(listener, false);
                        }
                    }, activity.getString(R.string.wifipay_next_said), new SPAlertDialog.onNegativeListener() {
                        @Override
                        public void onNegative() {
                            payCallBack(listener, true);
                        }
                    }, false);
            return true;
        } else if (SPResponseCode.RISK_AUDIT_PHOTOCOPY.getCode().equals(code)) {
            // Audit branch: this dialog has only one button, because the second text is empty and
            // its listener is null. That single button reports onItemDenyClick, not onItemClick.
            // It repeats the pay-entry finish check inline instead of calling payCallBack.
            activity.alert("", baseResp.getMessage(),
                    activity.getString(R.string.wifipay_alert_btn_i_know),
                    new SPAlertDialog.onPositiveListener() {
                        @Override
                        public void onPositive() {
                            if ("SPNewPayEntryActivity".equals(activity.getClass().getSimpleName())) {
                                activity.toast(activity.getString(R.string.wifipay_payee_fail));
                                activity.finish();
                            }
                            if (listener != null)
                                listener.onItemDenyClick();
                        }
                    }, "", null, false);
            return true;
        }
        return false;
    }

    /**
     * Maps the button to the callback: isDeny true gives onItemDenyClick, false gives onItemClick.
     * The screen test compares only the simple class name, so a subclass with another name does
     * not match.
     */
    private void payCallBack(final ClickBtnListener listener, boolean isDeny) {
        if ("SPNewPayEntryActivity".equals(activity.getClass().getSimpleName())) {
            activity.toast(activity.getString(R.string.wifipay_payee_fail));
            activity.finish();
        }
        if (listener != null) {
            if (isDeny) {
                listener.onItemDenyClick();
            } else {
                listener.onItemClick();
            }
        }
    }

    /**
     * onItemClick follows the action button of the first four branches. onItemDenyClick follows
     * their "later" button and the single button of the audit dialog.
     */
    public interface ClickBtnListener {
        void onItemClick();

        void onItemDenyClick();
    }
}
