/*
 * Packs a payment result code, message and extra map into a Bundle under fixed keys, logs all
 * three, and delivers them by starting SPPayControlActivity with a clear-top launch, so the result
 * reaches the caller through that activity.
 */
package com.velvilor.wallet.pay.newpay.util;

import android.content.Context;
import android.os.Bundle;

import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.pay.common.ui.SPPayControlActivity;

import java.io.Serializable;
import java.util.Map;

public class SPSDKPayResultCallBack {
    public static void payCallBack(Context context, int ResultCode, String resultMessage, Map<String, String> ext) {
        Bundle bundle = new Bundle();
        bundle.putInt("sp_pay_result_code_key", ResultCode);
        bundle.putString("sp_pay_result_message_key", resultMessage);
        // The cast needs ext to be Serializable at run time; the HashMap that SPAlipayPlatform
        // passes qualifies, and a null ext is stored as null.
        bundle.putSerializable("sp_pay_result_ext_key", (Serializable) ext);
        SPLog.d(String.format("SP_CALLBACK code:%s message:%s ext:%s", ResultCode, resultMessage, ext));
        //startActivity
        SPPayControlActivity.startActivityClearTop(context, bundle);
    }

}
