/*
 * Hosts the deposit amount input fragment, handing it this activity's intent extras, and closes
 * itself when a later screen returns the deposit result code.
 */
package com.velvilor.wallet.charge_transfer_withdraw.activity;

import android.content.Intent;
import android.os.Bundle;

import com.velvilor.wallet.R;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.charge_transfer_withdraw.fragment.SPDepositInputFragment;
import com.velvilor.wallet.home.config.SPBizMainConstants;

public class SPDepositActivity extends SPBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(getResources().getString(R.string.wifipay_deposit_amount_title));
        addFragment(R.id.wifipay_fragment_deposit, SPDepositInputFragment.class, getIntent().getExtras());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code keeps this screen open on the amount input.
        if (SPBizMainConstants.DEPOSIT_RESULT_CODE == resultCode) {
            finish();
        }
    }
}
