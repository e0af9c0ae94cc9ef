/*
 * Hosts a single password verification fragment under a title and hands it the launching intent's
 * extras unchanged. Both the title's left button and the system back key go through one
 * confirmation dialog. Only its positive button records a cancel event and finishes the activity.
 */
package com.velvilor.wallet.home.code.activity;

import android.os.Bundle;

import com.velvilor.wallet.R;
import com.velvilor.wallet.bindcard.fragment.SPNewPasswordSingleVerifyFragment;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.widget.SPAlertDialog;

/**
 * 身份验证页面
 */
public class SPVerifyPasswordActivity extends SPBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(getString(R.string.wifipay_single_pwd_title));
        addFragment(R.id.wifipay_fragment_card_password_single,
                SPNewPasswordSingleVerifyFragment.class, getIntent().getExtras());
    }

    @Override
    public boolean onTitleLeftClick() {
        goBack();
        // Returning true marks the title click as handled, so the base class does not run its own
        // back action.
        return true;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key can only close the screen through the
        // confirmation dialog.
        goBack();
    }

    private void goBack() {
        alert("", getString(R.string.wifipay_give_up_verify), getString(R.string.wifipay_common_yes), new SPAlertDialog.onPositiveListener() {
            @Override
            public void onPositive() {
                // The cancel event is logged with the current time in both time arguments, right
                // before the activity finishes. The negative button has a null listener and only
                // closes the dialog.
                SPAnalyUtils.addPwdVerify(SPVerifyPasswordActivity.this, System.currentTimeMillis(), "cancel", System.currentTimeMillis(), "");
                SPVerifyPasswordActivity.this.finish();
            }
        }, getString(R.string.wifipay_common_no), null, true);
    }
}
