/*
 * Hosts the withdraw input fragment under a withdraw title, handing this activity's intent extras
 * to the fragment as its arguments. The right title icon is set to a help image but kept hidden. A
 * child screen returning WITHDRAW_RESULT_CODE closes this activity; any other result code leaves
 * it open.
 */
package com.velvilor.wallet.charge_transfer_withdraw.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velvilor.wallet.R;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.charge_transfer_withdraw.fragment.SPWithdrawInputFragment;
import com.velvilor.wallet.home.config.SPBizMainConstants;

public class SPWithdrawActivity extends SPBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(getResources().getString(R.string.wifipay_withdraw_amount_title));
        setTitleRightVisibility(View.GONE);
        setTitleRightResource(R.drawable.wifipay_wallet_withdraw_help);
        addFragment(R.id.wifipay_fragment_default, SPWithdrawInputFragment.class, getIntent().getExtras());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (SPBizMainConstants.WITHDRAW_RESULT_CODE == resultCode) {
            finish();
        }
    }
}
