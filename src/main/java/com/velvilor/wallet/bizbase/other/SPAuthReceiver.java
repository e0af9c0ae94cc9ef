/*
 * Reacts to a broadcast that the login state is no longer valid by showing, for each wallet task,
 * an alert asking the user to log in again. For every task id from SPWalletTaskManager it passes
 * that task's activity to SPBlankActivity.show and shows the alert on the SPBlankActivity it gets
 * back. The confirm button logs out through the auth service held by SPModuleServiceManager, then
 * sends that task back to its entry screen.
 */
package com.velvilor.wallet.bizbase.other;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velvilor.wallet.base.appertizers.SPAssert;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.base.SPBlankActivity;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIAuthService;
import com.velvilor.wallet.bizbase.ui.SPActivityHelper;
import com.velvilor.wallet.bizbase.ui.SPDialogHelper;
import com.velvilor.wallet.framework.widget.SPAlertDialog;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class SPAuthReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SPLog.d("LIFECYCLE", "======================登录态失效==========================");
        int[] taskIds = SPWalletTaskManager.getInstance().getWalletTaskArrayRecentAsLast();
        for (int i = 0; i < taskIds.length; i++) {
            final int taskId = taskIds[i];
            // May be null. The log line below then prints an empty name, and the null is still
            // handed to SPBlankActivity.show.
            final Activity activity = SPWalletTaskManager.getInstance().getRelevantActivityByTaskId(taskId);
            SPLog.d("LIFECYCLE", String.format(Locale.CHINA, "start session expired dialog: taskId:%d, from activity:%s", taskId, activity != null ? activity.getClass().getSimpleName() : ""));
            SPBlankActivity.show(activity, new SPBlankActivity.SPBlankActivityProvider() {
                @Override
                public void onActivityGot(SPBlankActivity activity) {
                    // The parameter activity shadows the outer task activity, so this reference
                    // and the dialog both use the SPBlankActivity. Holding it weakly keeps the
                    // confirm callback from keeping it alive.
                    final WeakReference<Activity> activityWeakRef = new WeakReference<>((Activity) activity);
                    SPDialogHelper dialogHelper = new SPDialogHelper(activity);
                    dialogHelper.alert("提示", "您的登录态已失效，请重新登录", "确定", new SPAlertDialog.onPositiveListener() {
                        @Override
                        public void onPositive() {
                            // 注销登录态
                            SPIAuthService authService = SPModuleServiceManager.getInstance().getAuthService();
                            // Logout is skipped when no auth service is set. With several tasks,
                            // each confirmed dialog calls it again.
                            if (authService != null) {
                                authService.logout();
                            }

                            // token失效后返回到首页
                            final Activity waitingToBeBackActivity = activityWeakRef.get();
                            // Only a blank activity that still exists and is not finishing is
                            // redirected.
                            if (waitingToBeBackActivity != null && !waitingToBeBackActivity.isFinishing()) {
                                //进入首页并清理其他activity
                                Class cls = SPWalletTaskManager.getInstance().getEntryClsByTask(waitingToBeBackActivity.getTaskId());
                                SPAssert.assertTrue("SPHostAppConfig.sWalletEntryClass shouldn't be null!!", cls != null);
                                if (cls != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("KEY_REQUEST_FAIL_REASON", "10006");
                                    bundle.putString("HOME_CLEARTOP_REASON", "logout");
                                    // Starts the task's entry class with clear-top, passing both
                                    // reasons in the bundle.
                                    SPActivityHelper.startActivityClearTop(waitingToBeBackActivity, cls, bundle);
                                } else {
                                    // Without an entry class for the task, the blank activity just
                                    // closes.
                                    waitingToBeBackActivity.finish();
                                }
                            }
                        }
                    }, null, null, false);
                }
            });
        }
    }
}
