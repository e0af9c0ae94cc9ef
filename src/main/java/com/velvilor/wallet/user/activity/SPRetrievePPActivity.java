/*
 * Hosts the password-retrieval flow. It titles the screen, places three fragments into three
 * containers, and sends both the system back key and the title bar's left button through one
 * confirmation dialog. The title defaults to a string resource and is replaced by the title in the
 * serialized "retrive_param" extra when that title is non-empty.
 */
package com.velvilor.wallet.user.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.velvilor.wallet.R;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.widget.SPAlertDialog;
import com.velvilor.wallet.user.bean.SPRetrievePwdParams;
import com.velvilor.wallet.user.fragment.SPRetrievePPCardFragment;
import com.velvilor.wallet.user.fragment.SPRetrievePPVerifyFragment;
import com.velvilor.wallet.user.fragment.SPRetrieviePPSmsFragment;

public class SPRetrievePPActivity extends SPBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(getResources().getString(R.string.wifipay_setting_text_forget_password));
        SPRetrievePwdParams retrievePwdParams = (SPRetrievePwdParams) getIntent().getSerializableExtra("retrive_param");
            if (retrievePwdParams != null && !TextUtils.isEmpty(retrievePwdParams.title)) {
                setTitleContent(retrievePwdParams.title);
            }
            // Each fragment receives the same intent extras, so all three see the same parameters,
            // including "retrive_param".
            addFragment(R.id.wifipay_fragment_pp_old, SPRetrievePPCardFragment.class, getIntent().getExtras());
        addFragment(R.id.wifipay_fragment_pp_new, SPRetrievePPVerifyFragment.class, getIntent().getExtras());
        addFragment(R.id.wifipay_fragment_pp_sms, SPRetrieviePPSmsFragment.class, getIntent().getExtras());
    }

    @Override
    public boolean onTitleLeftClick() {
        retrievePPBackHint();
        return true;
    }

    private void onBackClick() {

    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly and leaving always goes
        // through the dialog.
        retrievePPBackHint();
    }

    private void retrievePPBackHint(){
        alert("", getString(R.string.wifipay_give_up_retrieve_pp), getString(R.string.wifipay_common_yes), new SPAlertDialog.onPositiveListener() {
            @Override
            public void onPositive() {
                onBackClick();
                // Only a confirmed exit sets result code 7 before finishing. Choosing no passes a
                // null listener, so the dialog just closes and the flow stays open.
                setResult(7);
                finish();
            }
        }, getString(R.string.wifipay_common_no), null, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
