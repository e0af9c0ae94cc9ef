/*
 * Builds two input dialogs for the transfer amount screen. One checks the payee's surname: it
 * shows the name without its first character, and the user types that first character. The other
 * edits the transfer note and writes it back into two TextViews. Both dialogs share a flow: build
 * the SPAlertDialog with its listeners, show it, then inflate the content view, assign the
 * EditText field the listener reads, focus it, and widen the window. A match is reported through
 * CheckResultListener, so setListener must be called before any check can succeed.
 */
package com.velvilor.wallet.charge_transfer_withdraw.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.charge_transfer_withdraw.activity.SPTransferAmountInputActivity;
import com.velvilor.wallet.framework.widget.SPAlertDialog;

import java.util.Timer;
import java.util.TimerTask;

public class SPTransferDialog {
    private SPTransferAmountInputActivity mTransferActivity;

    public SPTransferDialog(SPTransferAmountInputActivity mTransferActivity) {
        this.mTransferActivity = mTransferActivity;
    }

    private EditText mInputSurname;
    private EditText mInputExplain;
    private CheckResultListener listener;

    /**
     * Expects payeeName to have at least one character, because both substring calls split it at
     * index 1. For payeeName "ABC" the dialog shows "BC", and only the input "A" passes.
     */
    public void clickCheck(final String payeeName, final TextView check) {
        if (mTransferActivity == null) {
            return;
        }
        SPAlertDialog dialog = new SPAlertDialog.Builder(mTransferActivity).createAlert();
        dialog.setButtonPositiveText(getString(R.string.wifipay_common_confirm));
        dialog.setPositiveListener(new SPAlertDialog.onPositiveListener() {
            @Override
            public void onPositive() {
                // 本地比对输入的姓氏与收款人姓名首字
                if (TextUtils.isEmpty(mInputSurname.getText().toString().trim())) {
                    return;
                }
                // Input is trimmed and compared with exactly one character, so typing two
                // characters always fails.
                check(TextUtils.equals(mInputSurname.getText().toString().trim(), payeeName.substring(0, 1)), check, payeeName);
            }
        });
        dialog.setButtonNegativeText(getString(R.string.wifipay_common_cancel));
        dialog.setNegativeListener(new SPAlertDialog.onNegativeListener() {
            @Override
            public void onNegative() {

            }
        });
        // The dialog cannot be dismissed by touching outside or pressing back, so it closes only
        // through its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setCancelable(false);

        View verifyView = LayoutInflater.from(mTransferActivity).inflate(R.layout.wifipay_verify_llview, null);
        // The field is assigned after the positive listener is created and after show(). This
        // works because onPositive reads mInputSurname only on a click. Each retry overwrites it
        // with the new dialog's EditText.
        mInputSurname = (EditText) verifyView.findViewById(R.id.wifipay_verify_llview_edit);
        showInputSoftDelay(mInputSurname);
        mInputSurname.setFocusableInTouchMode(true);
        mInputSurname.requestFocus();

        TextView textView = (TextView) verifyView.findViewById(R.id.wifipay_verify_llview_text);
        textView.setText(payeeName.substring(1, payeeName.length()));

        dialog.showTitMsgView(verifyView);
        setDialogWindowScale(dialog);
    }

    /**
     * On a match, shows a success toast, reports true and hides the check view, so the check
     * cannot be started again. On a mismatch, the repeat button calls clickCheck again to open a
     * fresh dialog, and cancel passes no listener, leaving the check view visible.
     */
    private void check(boolean nameVerified, final TextView check, final String payeeName) {
        if (nameVerified) {
            mTransferActivity.toast(getString(R.string.wifipay_name_verify_success));
            listener.checkResult(nameVerified);
            check.setVisibility(View.GONE);
        } else {
            mTransferActivity.alert(null, getString(R.string.wifipay_name_verify_fail), getString(R.string.wifipay_common_repeat),
                    new SPAlertDialog.onPositiveListener() {
                        @Override
                        public void onPositive() {
                            clickCheck(payeeName, check);
                        }
                    }, getString(R.string.wifipay_common_cancel), null);
        }
    }

    /**
     * The dialog is prefilled with the current note. Confirming an empty or blank note hides and
     * clears explain and resets addExplain to the add prompt. Confirming text shows it and changes
     * addExplain to the change prompt. Cancel leaves both views as they were.
     */
    public void inputTransferExplain(final TextView explain, final TextView addExplain) {
        if (mTransferActivity == null) {
            return;
        }
        SPAlertDialog dialog = new SPAlertDialog.Builder(mTransferActivity).createAlert();
        dialog.setButtonPositiveText(getString(R.string.wifipay_common_confirm));
        dialog.setPositiveListener(new SPAlertDialog.onPositiveListener() {
            @Override
            public void onPositive() {
                String str = mInputExplain.getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    addExplain.setText(getString(R.string.wifipay_transfer_add_explain));
                    explain.setVisibility(View.GONE);
                    explain.setText("");
                } else {
                    explain.setVisibility(View.VISIBLE);
                    explain.setText(str);
                    addExplain.setText(getString(R.string.wifipay_transfer_change));
                }
            }
        });
        dialog.setButtonNegativeText(getString(R.string.wifipay_common_cancel));
        dialog.setNegativeListener(new SPAlertDialog.onNegativeListener() {
            @Override
            public void onNegative() {

            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setCancelable(false);

        View verifyView = LayoutInflater.from(mTransferActivity).inflate(R.layout.wifipay_transfer_explain_dialog, null);
        mInputExplain = (EditText) verifyView.findViewById(R.id.wifipay_transfer_dialog_input);
        // Prefilling lets the user edit the existing note instead of retyping it.
        mInputExplain.setText(explain.getText().toString());
        showInputSoftDelay(mInputExplain);
        mInputExplain.setFocusableInTouchMode(true);
        mInputExplain.requestFocus();

        dialog.showTitMsgView(verifyView);
        setDialogWindowScale(dialog);
    }

    /**
     * 设置窗口大小。
     */
    private void setDialogWindowScale(SPAlertDialog dialog) {
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // 获取屏幕宽、高用
            WindowManager windowManager = mTransferActivity.getWindowManager();
            Display display = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Sets the dialog width to 80% of the display width, so a 1080-pixel-wide screen gives
            // 864 pixels. The cast drops the fraction, and the height is left as it was.
            lp.width = (int) (display.getWidth() * 0.8); // 宽度为屏幕的80%
            dialogWindow.setAttributes(lp);
        }
    }

    private String getString(int id) {
        return mTransferActivity.getString(id);
    }

    /**
     * Schedules the keyboard request 50 ms later on a new Timer, giving the just-shown dialog's
     * EditText time to take focus before showSoftInput is called.
     */
    private void showInputSoftDelay(final EditText editText) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMgr = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.showSoftInput(editText, 0);
            }
        }, 50L);

    }

    public void setListener(CheckResultListener listener) {
        this.listener = listener;
    }

    /**
     * Called with true only, on a surname match; a mismatch reports nothing.
     */
    public interface CheckResultListener {
        void checkResult(boolean nameVerified);
    }
}
