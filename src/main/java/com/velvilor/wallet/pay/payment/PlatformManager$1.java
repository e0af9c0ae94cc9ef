package com.velvilor.wallet.pay.payment;

import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.security.inner._89ec4cc.x;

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
        x.v(19, this);
    }
}
