package com.velvilor.wallet.pay.payment;

import android.content.Intent;
import android.net.Uri;

import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.framework.widget.SPAlertDialog;

class PlatformManager$1
implements SPAlertDialog.onPositiveListener {
    final PlatformManager this$0;
    final String val$dialPhone;

    /**
     * Keeps the manager and the phone number from the enclosing call for use when the positive
     * button is pressed.
     */
    PlatformManager$1(PlatformManager platformManager, String dialPhone) {
        this.this$0 = platformManager;
        this.val$dialPhone = dialPhone;
    }

    @Override
    public void onPositive() {
        // 打开拨号盘，由用户确认拨打客服电话
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + val$dialPhone));
        try {
            this$0.mActivity.startActivity(intent);
        } catch (Exception e) {
            SPLog.w("OLD_PAY_TYPE", e);
        }
    }
}
