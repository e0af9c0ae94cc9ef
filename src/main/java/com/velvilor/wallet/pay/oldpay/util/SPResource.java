package com.velvilor.wallet.pay.oldpay.util;

import com.velvilor.wallet.bizbase.config.SPConstantApi;
import com.velvilor.wallet.framework.utils.SPUtil;
import com.velvilor.wallet.pay.business.SPpayConstants;

/**
 * 资源
 */
public final class SPResource {
    public final static class id {
        public static String type = SPUtil.decode("");
    }

    public final static class layout {
        public static String type = SPUtil.decode("");
    }

    public final static class drawable {
        public static String type = SPUtil.decode("");
    }

    public final static class string {

        public static String call_eService = SPUtil.decode("");
        public static String alert_title_note = SPUtil.decode("");
        public static String btn_call = SPUtil.decode("");
        public static String btn_cancel = SPUtil.decode("");
        public static String ls_error1 = SPUtil.decode("");
        public static String ls_error2 = SPUtil.decode("");
        public static String pay_cancel_note = SPUtil.decode("");
        public static String wx_uninstall = SPUtil.decode("");
        public static String wx_low_version = SPUtil.decode("");
        public static String order_repeat_pay = SPUtil.decode("");

        public static String order_error = SPUtil.decode("");
        public static String default_error = SPUtil.decode("");
        public static String pay_success = SPUtil.decode("");
        public static String pay_fail = SPUtil.decode("");
        public static String pay_cancel = SPUtil.decode("");
        public static String pay_wait = SPUtil.decode("");

        public static String message_quit_pay = SPUtil.decode("");
        public static String btn_pay_continue = SPUtil.decode("");
        public static String btn_back_merchant = SPUtil.decode("");
    }

    public static final class constant {
        public static String APPID = SPUtil.decode("");
        public static String MD5_KEY = SPUtil.decode("");
        public static String WX_CUSTOM_DATA = "d2lmaXBheV9jaGFubmVsX3d4";
        public static String WX_EXT_DATA = SPUtil.decode("");
        public static String WX_PRE_ID = SPUtil.decode("");
        public static String EXTRA_HANDLE_CANCEL = SPUtil.decode("");
        public static String CUSTOM_PROTOCOL_SCHEME = SPUtil.decode("");
        public static String CASH_H5 = SPConstantApi.getBaseHostWifiPayOrigin() + SPpayConstants.OLD_PAY_H5_ADDRESS;
    }
}
