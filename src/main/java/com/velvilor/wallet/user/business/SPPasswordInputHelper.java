package com.velvilor.wallet.user.business;

import android.view.WindowManager;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPNetHelper;
import com.velvilor.wallet.base.util.SPResourcesUtil;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.framework.widget.SPSafeKeyboard;
import com.velvilor.wallet.framework.widget.SPSixInputBox;

/**
 * Description 支付密码输入页: 六位输入框 + 安全键盘
 * <p>
 * Joins a password page's six-box field to its secure keyboard (the page is kept from screenshots
 * and from the system keyboard): keys fill and clear the boxes, a full entry is handed to the page
 * once the keyboard holds its ticket, and a failed encryption clears the entry and says so.
 */
public class SPPasswordInputHelper implements SPSixInputBox.onCompletedListener, SPSafeKeyboard.onPasswordChanged {

    private SPBaseActivity mActivity;
    private SPSixInputBox mInputBox;
    private SPSafeKeyboard mKeyboard;
    private onInputListener mListener;

    /**
     * Call after setContentView: inputBoxId and keyboardId are the page's views.
     */
    public SPPasswordInputHelper(SPBaseActivity activity, int inputBoxId, int keyboardId, onInputListener listener) {
        this.mActivity = activity;
        this.mListener = listener;
        // FLAG_SECURE keeps the page out of screenshots, screen recordings and the recent-apps
        // preview.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // The system keyboard stays hidden, so digits can only come from the secure keyboard.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        mInputBox = (SPSixInputBox) activity.findViewById(inputBoxId);
        mKeyboard = (SPSafeKeyboard) activity.findViewById(keyboardId);
        mInputBox.setListener(this);
        mKeyboard.setListener(this);
    }

    @Override
    public void invokeKeyboard() {
        mKeyboard.show();
    }

    @Override
    public void addPassword() {
        mInputBox.add();
    }

    @Override
    public void deletePassword(boolean deleteAll) {
        if (deleteAll) {
            mInputBox.deleteAll();
        } else {
            mInputBox.delete();
        }
    }

    @Override
    public void onCompletedAdd() {
        // Called when the sixth box fills. The page shows its progress while the keyboard makes
        // the ticket.
        mListener.onInputFull();
    }

    @Override
    public void onCompleted(final boolean isOk, String resultCode, String resultMsg) {
        // The result is handled on the UI thread because it touches views, the progress and
        // dialogs.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isOk) {
                    // A failed encryption never reaches the page, so the progress shown at
                    // onInputFull is dismissed here.
                    mActivity.dismissProgress();
                    cleanPwd();
                    mActivity.alert(SPResourcesUtil.getString(R.string.wifipay_pwd_crypto_error));
                    return;
                }
                // getPassword() gives the keyboard's ticket for the entry, which is what the pages
                // send as payPwd.
                mListener.onInput(mKeyboard.getPassword());
            }
        });
    }

    /**
     * Each entry starts from an empty keyboard.
     */
    public void cleanPwd() {
        mKeyboard.deletePassword(true);
        mKeyboard.init();
    }

    /**
     * A request sent with the entry was refused. A general network error only clears the entry and
     * is left to the default handling (false); any other error takes the page back to its first
     * entry and is shown (true).
     */
    public boolean onRequestError(SPError error) {
        // The page stays on its current step with an empty entry, and the error is left to the
        // callback's default handling.
        if (SPNetHelper.getGeneralNetErrorCodeList().contains(error.getCode())) {
            cleanPwd();
            return false;
        }
        // The page goes back to its first entry before the error is shown, so the dialog sits over
        // a fresh first step.
        mListener.onRestart();
        mActivity.alert(error.getMessage());
        return true;
    }

    /**
     * Asks whether to give up the page; "yes" runs giveUp.
     */
    public void giveUpHint(String message, SPAlertDialog.onPositiveListener giveUp) {
        mActivity.alert("", message, mActivity.getString(R.string.wifipay_common_yes), giveUp,
                mActivity.getString(R.string.wifipay_common_no), null, true);
    }

    public interface onInputListener {

        /**
         * The sixth digit is typed; the keyboard now makes the entry's ticket.
         */
        void onInputFull();

        /**
         * The ticket of a full entry.
         */
        void onInput(String pwd);

        /**
         * Back to the first entry, with an empty keyboard.
         */
        void onRestart();
    }
}
