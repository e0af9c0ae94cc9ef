/*
 * Sets the select-the-payee title and places SPTransferInputNumberFragment in the
 * wifipay_fragment_contacts_number container, passing it the extras of the launching Intent.
 */
package com.velvilor.wallet.charge_transfer_withdraw.activity;

import android.os.Bundle;

import com.velvilor.wallet.R;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.charge_transfer_withdraw.fragment.SPTransferInputNumberFragment;

public class SPTransferActivity extends SPBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(getResources().getString(R.string.wifipay_select_the_payee));
        addFragment(R.id.wifipay_fragment_contacts_number, SPTransferInputNumberFragment.class, getIntent().getExtras());

    }


}
