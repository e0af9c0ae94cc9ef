/*
 * Shows one alert, loading indicator or toast at a time for an Activity, always switching to that
 * Activity's UI thread to do so. Each public show method first queues dismissDialog and then
 * queues a runnable that builds the new widget, so the previously tracked dialog is closed before
 * the next one is stored. mDialog is the single shared slot: the alert, loading and pay-loading
 * runnables write it, and the dismiss runnable clears it. Every entry point does nothing when the
 * Activity is null or finishing.
 */
package com.velvilor.wallet.bizbase.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.framework.widget.SPAlertDialog.onKeyListener;
import com.velvilor.wallet.framework.widget.SPAlertDialog.onNegativeListener;
import com.velvilor.wallet.framework.widget.SPAlertDialog.onPositiveListener;
import com.velvilor.wallet.framework.widget.SPLoading;
import com.velvilor.wallet.framework.widget.SPPayLoading;

/**
 * 弹窗逻辑
 */
public class SPDialogHelper {
    Activity mActivity;
    /**
     * The one dialog this helper can close; it is only written and cleared inside runnables that
     * run on the UI thread.
     */
    private Dialog mDialog;

    public SPDialogHelper(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Passes true for isOustside, which later feeds both setCanceledOnTouchOutside and
     * setCancelable.
     */
    public void alert(String title, String message,
            String pBtnText, onPositiveListener pListener,
            String nBtnText, onNegativeListener nListener) {
        alert(title, message, pBtnText, pListener, nBtnText, nListener, true);

    }

    /**
     * Dismissal is queued before the alert, so off the UI thread the old dialog closes first; on
     * the UI thread runOnUiThread runs both immediately in the same order.
     */
    public void alert(String title, String message,
            String pBtnText, onPositiveListener pListener,
            String nBtnText, onNegativeListener nListener, boolean isOustside) {

        dismissDialog();

        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new AlertRunnable(title, message, pBtnText,
                    pListener, nBtnText, nListener, isOustside));
        }
    }

    /**
     * Same as the previous overload but also forwards a key listener to the dialog, with no custom
     * message view.
     */
    public void alert(String title, String message,
            String pBtnText, onPositiveListener pListener,
            String nBtnText, onNegativeListener nListener, onKeyListener onKeyListener, boolean isOustside) {
        dismissDialog();

        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new AlertRunnable(title, message, pBtnText,
                    pListener, nBtnText, nListener, onKeyListener, isOustside, null));
        }
    }

    /**
     * Installs msgView through showMessageView after the dialog is shown, with no key listener.
     */
    public void alertView(String title, String message,
            String pBtnText, onPositiveListener pListener,
            String nBtnText, onNegativeListener nListener, boolean isOustside, View msgView) {

        dismissDialog();

        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new AlertRunnable(title, message, pBtnText,
                    pListener, nBtnText, nListener, null, isOustside, msgView));
        }
    }

    public void dismissDialog() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(mDialogDismiss);
        }
    }

    /**
     * Closes and forgets mDialog only when it is showing; a dialog that exists but is hidden stays
     * referenced until the next show overwrites it.
     */
    private Runnable mDialogDismiss = new Runnable() {
        public void run() {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    };

    private class AlertRunnable implements Runnable {

        String title;
        String message;
        String pBtnText;
        String nBtnText;
        onPositiveListener pListener;
        onNegativeListener nListener;
        boolean outside;
        View msgView;
        /**
         * Created in run() on the calling thread, so it is bound to the UI thread's looper when
         * run() is reached through runOnUiThread.
         */
        private Handler handler;
        private SPAlertDialog.onKeyListener onKeyListener;
        /**
         * Window attributes computed on the first build and reused if this runnable's inner task
         * runs again.
         */
        private WindowManager.LayoutParams params;

        public AlertRunnable(String t, String m,
                String pbt, onPositiveListener pl,
                String nbt, onNegativeListener nl, boolean outside) {
            this(t, m, pbt, pl, nbt, nl, null, outside, null);
        }

        public AlertRunnable(String t, String m,
                String pbt, onPositiveListener pl,
                String nbt, onNegativeListener nl, onKeyListener onKeyListener, boolean outside, View msgView) {
            title = t;
            message = m;
            pBtnText = pbt;
            nBtnText = nbt;
            pListener = pl;
            nListener = nl;
            this.outside = outside;
            this.msgView = msgView;
            this.onKeyListener = onKeyListener;
        }

        boolean isKeyDown;
        /**
         * Builds the dialog one message-loop turn after run(), behind anything already queued on
         * the UI thread, such as an earlier queued dismiss.
         */
        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mActivity != null && !mActivity.isFinishing()) {
                    SPAlertDialog sdDialog;
                    sdDialog = new SPAlertDialog.Builder(mActivity)
                            .createAlert();

                    // A null or empty title, message or button text leaves that part at the
                    // dialog's default; a button's listener is attached only when its text is
                    // given, so a listener without text is dropped.
                    if (!TextUtils.isEmpty(title)) {
                        sdDialog.setTitle(title);
                    }
                    if (!TextUtils.isEmpty(message)) {
                        sdDialog.setMessage(message);
                    }
                    if (!TextUtils.isEmpty(pBtnText)) {
                        sdDialog.setButtonPositiveText(pBtnText);
                        sdDialog.setPositiveListener(pListener);
                    }
                    if (!TextUtils.isEmpty(nBtnText)) {
                        sdDialog.setButtonNegativeText(nBtnText);
                        sdDialog.setNegativeListener(nListener);
                    }
                    if (onKeyListener != null) {
                        sdDialog.setOnKeyListener(onKeyListener);

                    }
                    // The outside-touch flag, message view and width are applied after show(); the
                    // same outside flag also drives setCancelable below.
                    sdDialog.show();
                    sdDialog.setCanceledOnTouchOutside(outside);
                    SPAnalyUtils.catDialog(mActivity, message, title);
                    if (msgView != null) {
                        sdDialog.showMessageView(msgView);
                    }
                    Window window = sdDialog.getWindow();
                    if (window != null) {
                        // For a display 1080 pixels wide the width becomes (int)(1080 * 0.8) =
                        // 864; the height keeps whatever the window attributes already held.
                        if (null == params) {
                            Display disp = mActivity.getWindowManager().getDefaultDisplay();
                            params = window.getAttributes();
                            params.width = (int) (disp.getWidth() * 0.8); // 宽度设置为屏幕宽度的0.8
                        }
                        window.setAttributes(params);
                    }
                    sdDialog.setCancelable(outside);
                    // Stored only after the dialog is fully set up, so a later dismissDialog
                    // closes this alert.
                    mDialog = sdDialog;

                } else {
                    handler.removeCallbacks(this);
                }
            }
        };

        /**
         * Runs on the UI thread via runOnUiThread and only schedules the build, re-checking the
         * Activity so a finishing screen gets no dialog.
         */
        public void run() {
            if (mActivity != null && !mActivity.isFinishing()) {
                handler = new Handler();
                handler.post(runnable);
            }
        }
    }

    /**
     * Defaults showInd to true.
     */
    public void showProgressDialog(String message) {
        showProgressDialog(message, true);
    }

    /**
     * showInd is forwarded unchanged to SPLoading.show.
     */
    public void showProgressDialog(String message, boolean showInd) {

        dismissDialog();
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new LoadingRunnable(message, showInd));
        }
    }

    /**
     * Shows the pay-specific loading widget, which takes no message or indicator options.
     */
    public void showPayProgressDialog() {
        dismissDialog();
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new PayLoadingRunnable());
        }
    }

    private class PayLoadingRunnable implements Runnable {
        public void run() {
            // The widget is constructed before the Activity check, but it is shown and tracked in
            // mDialog only while the Activity is alive.
            SPPayLoading loading = new SPPayLoading(mActivity);
            if (mActivity != null && !mActivity.isFinishing()) {
                loading.show();
                mDialog = loading;
            }
        }
    }

    private class LoadingRunnable implements Runnable {

        private String mMessage;
        private boolean mShowInd;

        public LoadingRunnable(String msg, boolean showInd) {
            mMessage = msg;
            mShowInd = showInd;
        }

        /**
         * An empty message keeps the loading widget's own text; the widget becomes the dialog that
         * dismissDialog closes.
         */
        public void run() {
            SPLoading loading = new SPLoading(mActivity);
            if (!TextUtils.isEmpty(mMessage)) {
                loading.setMessage(mMessage);
            }

            loading.show(mShowInd);
            mDialog = loading;
        }
    }

    /**
     * Passes 2000 as the duration argument; toastLong passes 3500.
     */
    public void toast(String message) {
        toast(message, 2000);
    }

    public void toastLong(String message) {
        toast(message, 3500);
    }

    /**
     * Also closes any tracked dialog first, since it calls dismissDialog like the show methods.
     */
    public void toast(String msg, int duration) {
        dismissDialog();
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new ToastRunnable(msg, duration));
        }
    }

    private class ToastRunnable implements Runnable {

        private String mMessage;
        private int mDuration;

        public ToastRunnable(String msg, int duration) {
            mMessage = msg;
            mDuration = duration;
        }

        /**
         * A null or empty message produces neither a toast nor the SPAnalyUtils call; the toast
         * uses the application context rather than the Activity.
         */
        public void run() {
            if (!TextUtils.isEmpty(mMessage)) {
                SPAnalyUtils.catToast(mActivity, mMessage);
                Toast.makeText(mActivity.getApplicationContext(), mMessage, mDuration).show();
            }
        }
    }

    /**
     * Queues the same PayLoadingRunnable as showPayProgressDialog after dismissing the current
     * dialog.
     */
    public void showProgressPayDialog() {
        dismissDialog();
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new PayLoadingRunnable());
        }
    }

    public interface DialogBackInterface {
        void onDialogBackClick();
    }
}
