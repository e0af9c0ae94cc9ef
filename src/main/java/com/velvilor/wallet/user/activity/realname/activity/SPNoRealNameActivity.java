/*
 * Shows the screen for a user without real-name verification. Its confirm button opens the
 * in-wallet browser on the authorization page, with the real-name title, the FROM_TYPE_REAL_NAME
 * source tag and request code 18888. It then finishes, so this screen does not remain behind the
 * browser.
 */
package com.velvilor.wallet.user.activity.realname.activity;

import android.os.Bundle;
import android.view.View;

import com.velvilor.wallet.R;
import com.velvilor.wallet.api.SPUniqueBizServiceHelper;
import com.velvilor.wallet.bizbase.request.SPBrowserParams;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.widget.SPButton;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

public class SPNoRealNameActivity extends SPBaseActivity implements View.OnClickListener {
    private SPButton wpButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifipay_fragment_not_realname);
        setTitleContent(getString(R.string.wifipay_realname_title));
        // Only the confirm button gets a listener, so onClick handles just that id.
        wpButton = (SPButton) this.findViewById(R.id.wifipay_not_realname_btn_confirm);
        wpButton.setOnClickListener(this);

    }

    @Override
    @AutoDataInstrumented
    public void onClick(View view) {
        SPAutoTrackApi.trackViewOnClick(view);
        if (view.getId() == R.id.wifipay_not_realname_btn_confirm) {
            SPBrowserParams params= new SPBrowserParams();
            params.setTitle(getString(R.string.wifipay_realname_title));
            params.setUrl("https://wallet-info.example/protocol/auth.html");
            params.setFromType("FROM_TYPE_REAL_NAME");
            SPUniqueBizServiceHelper.startWalletBrowserInner(this,params,null,18888);
            finish();
        }
    }
}
