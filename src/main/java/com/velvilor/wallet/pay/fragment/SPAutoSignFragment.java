/*
 * Turns events from the hybrid sign page into a result for the host activity, then closes it. A
 * "notify_result" event ends with RESULT_OK, a code and a msg taken from its data. A
 * "close_browser" event or the back key ends with RESULT_CANCELED and code "-3". Both paths go
 * through finishWithResult, which switches to the UI thread and does nothing once the activity is
 * gone or finishing.
 */
package com.velvilor.wallet.pay.fragment;

import android.app.Activity;
import android.content.Intent;

import com.velvilor.wallet.bizbase.hybrid.SPHybridFragment;

/**
 * 免密/自动扣款签约 H5 页面。页面经 notifyResult 通知签约结果（"result&amp;params"），
 * 以 code / msg 返回给打开浏览器的页面；用户返回键离开视为取消。
 */
public class SPAutoSignFragment extends SPHybridFragment {

    @Override
    public void event(String type, String data) {
        // The base class sees every event first, so this override only adds handling for the two
        // types below.
        super.event(type, data);
        if ("notify_result".equals(type)) {
            String code = data;
            String msg = null;
            // Splits at the first '&': "0&ok" gives code "0" and msg "ok", "0" gives code "0" and
            // a null msg, and "&x" gives an empty code.
            if (data != null && data.indexOf('&') >= 0) {
                code = data.substring(0, data.indexOf('&'));
                msg = data.substring(data.indexOf('&') + 1);
            }
            Intent intent = new Intent();
            intent.putExtra("code", code);
            intent.putExtra("msg", msg);
            finishWithResult(Activity.RESULT_OK, intent);
        } else if ("close_browser".equals(type)) {
            backKeyCallBack();
        }
    }

    /**
     * 返回键关闭签约页：以用户取消结束
     */
    public void backKeyCallBack() {
        Intent intent = new Intent();
        intent.putExtra("code", "-3");
        intent.putExtra("msg", "用户取消");
        finishWithResult(Activity.RESULT_CANCELED, intent);
    }

    private void finishWithResult(final int resultCode, final Intent data) {
        final Activity activity = getActivity();
        // With no host activity, or one already closing, the result is dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // JS 接口回调不在主线程
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread, because an earlier posted result may have
                // finished the activity; a second result is then dropped.
                if (!activity.isFinishing()) {
                    activity.setResult(resultCode, data);
                    activity.finish();
                }
            }
        });
    }
}
