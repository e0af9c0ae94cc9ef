package com.velvilor.wallet.home.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velvilor.wallet.bindcard.business.SPQuotaIntentParams;
import com.velvilor.wallet.bizbase.hybrid.SPHybridActivity;
import com.velvilor.wallet.bizbase.hybrid.SPHybridFragment;
import com.velvilor.wallet.bizbase.hybrid.jsbridge.SPIJSEventCallback;
import com.velvilor.wallet.framework.router.SPRouterManager;

/**
 * Hybrid page with a bound card's details (quota etc.). The card comes as SPQuotaIntentParams
 * under SPHybridActivity.EXTRA_KEY_PARAMS. When the page asks to unbind the card, the unbind
 * screen is opened; after a successful unbind this page closes with RESULT_OK.
 */
public class SPBankCardDetailsFragment extends SPHybridFragment implements SPIJSEventCallback {
    private static final String EVENT_UNBIND_CARD = "unbind_card";
    /**
     * The page closes only for this request code with RESULT_OK. A result under any other code
     * leaves it open.
     */
    private static final int REQUEST_CODE_UNBIND = 4097;
    private SPQuotaIntentParams mQuotaIntentParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mQuotaIntentParams = (SPQuotaIntentParams) getArguments().getSerializable(SPHybridActivity.EXTRA_KEY_PARAMS);
        }
    }

    @Override
    public void event(String type, String data) {
        // The base handling runs for every event before the unbind check.
        super.event(type, data);
        // Without card params, as when the fragment has no arguments, the unbind event is ignored.
        if (EVENT_UNBIND_CARD.equals(type) && mQuotaIntentParams != null) {
            SPRouterManager.newInstance().getRouter(getActivity())
                    .toUnBindCard(mQuotaIntentParams.getAgreementNo(), mQuotaIntentParams.getCardNo());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE_UNBIND && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
