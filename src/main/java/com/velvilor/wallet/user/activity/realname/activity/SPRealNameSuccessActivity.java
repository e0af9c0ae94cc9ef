/*
 * Confirms a completed real-name check with a three-second countdown, then opens the personal data
 * screen and closes itself so that back does not return here.
 */
package com.velvilor.wallet.user.activity.realname.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;

public class SPRealNameSuccessActivity extends SPBaseActivity {

    private TextView tv_tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifipay_activity_realname_success);
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        setTitleContent(getString(R.string.wifipay_realname_title));

        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division gives whole seconds left, so for example 2500 ms shows as 2s.
                tv_tips.setText(getString(R.string.wifipay_realname_success) + "(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                Intent intent = new Intent(SPRealNameSuccessActivity.this, SPPersonalDataActivity.class);
                startActivity(intent);
                finish();
            }
        }.start();

    }
}
