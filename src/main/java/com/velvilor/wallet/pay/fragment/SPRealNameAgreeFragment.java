/*
 * Hybrid web-page fragment that passes every JS event to the base handler; on a "real_name_agree"
 * event it also opens the user-info upload activity and finishes the current activity, so Back
 * does not return to this page.
 */
package com.velvilor.wallet.pay.fragment;

import android.content.Intent;

import com.velvilor.wallet.bizbase.hybrid.SPHybridFragment;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPIJSEventCallback;
import com.velvilor.wallet.user.activity.realname.activity.SPNoRealNameUploadUserinfoActivity;

public class SPRealNameAgreeFragment extends SPHybridFragment implements SPIJSEventCallback {
    @Override
    public void event(String type, String data) {
        super.event(type, data);
        if ("real_name_agree".equals(type)) {
            Intent intent = new Intent(getBaseActivity(), SPNoRealNameUploadUserinfoActivity.class);
            startActivity(intent);
            getBaseActivity().finish();
        }
    }
}
