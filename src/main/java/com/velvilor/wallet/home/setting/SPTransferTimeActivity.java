/*
 * Lets the user pick how soon transfers are delivered, from three modes, and keeps the choice in
 * step with the server. On create it asks the server for the current mode. Choosing a row sends
 * the new mode, and only once the server accepts it does updataTransferTime record it in the
 * global store under "TRANSFER_TIME" and show that row's check mark. Both replies arrive through
 * callbacks, so the marks stay as the layout defines them until the query returns.
 */
package com.velvilor.wallet.home.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.bizbase.store.SPStoreFactory;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.charge_transfer_withdraw.request.SPQueryTransferTimeReq;
import com.velvilor.wallet.charge_transfer_withdraw.request.SPTransferTimeReq;
import com.velvilor.wallet.charge_transfer_withdraw.response.SPQueryTransferTime;
import com.velvilor.wallet.charge_transfer_withdraw.response.SPSetTransferTimeRespone;
import com.velvilor.wallet.framework.widget.SPImageView;
import com.velvilor.wallet.framework.widget.SPRelativeLayout;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

public class SPTransferTimeActivity extends SPBaseActivity implements View.OnClickListener {
    /**
     * Check-mark images, one per mode; updataTransferTime makes at most one of them visible.
     */
    private SPImageView wifipay_real_time_checked;
    private SPImageView wifipay_2hours_checked;
    private SPImageView wifipay_24hours_checked;
    /**
     * Clickable rows whose view ids onClick maps to the mode strings.
     */
    private SPRelativeLayout wifipay_real_time;
    private SPRelativeLayout wifipay_2_hours;
    private SPRelativeLayout wifipay_24_hours;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifipay_activity_transfer_time);
        setTitleContent(getString(R.string.set_transfer_time));
        wifipay_real_time_checked = (SPImageView) findViewById(R.id.wifipay_real_time_checked);
        wifipay_2hours_checked = (SPImageView) findViewById(R.id.wifipay_2hours_checked);
        wifipay_24hours_checked = (SPImageView) findViewById(R.id.wifipay_24hours_checked);
        wifipay_real_time = this.findViewById(R.id.wifipay_real_time);
        wifipay_2_hours = this.findViewById(R.id.wifipay_2_hours);
        wifipay_24_hours = this.findViewById(R.id.wifipay_24_hours);

        wifipay_real_time.setOnClickListener(this);
        wifipay_2_hours.setOnClickListener(this);
        wifipay_24_hours.setOnClickListener(this);
        // Runs after the views and listeners are set up, because its reply writes to the check
        // marks.
        queryTransferTime();
    }

    /**
     * Stores the chosen transfer time and shows the matching check mark.
     *
     * @param time
     */
    private void updataTransferTime(String time) {
        // The value is stored before the checks below, so a string matching none of the three
        // modes is still saved but leaves every mark as it was.
        SPStoreFactory.globalStore().set("TRANSFER_TIME", time);
        if ("REAL_TIME".equals(time)) {
            wifipay_real_time_checked.setVisibility(View.VISIBLE);
            wifipay_2hours_checked.setVisibility(View.GONE);
            wifipay_24hours_checked.setVisibility(View.GONE);
        } else if ("DELAY_2_HOURS".equals(time)) {
            wifipay_2hours_checked.setVisibility(View.VISIBLE);
            wifipay_real_time_checked.setVisibility(View.GONE);
            wifipay_24hours_checked.setVisibility(View.GONE);
        } else if ("DELAY_24_HOURS".equals(time)) {
            wifipay_24hours_checked.setVisibility(View.VISIBLE);
            wifipay_real_time_checked.setVisibility(View.GONE);
            wifipay_2hours_checked.setVisibility(View.GONE);
        }
    }


    @Override
    @AutoDataInstrumented
    public void onClick(View v) {
        // Reports the click to the analytics library before the mode is handled.
        SPAutoTrackApi.trackViewOnClick(v);
        if (v.getId() == R.id.wifipay_real_time) {//即时
            setTransferTime("REAL_TIME");
        } else if (v.getId() == R.id.wifipay_2_hours) {//2小时
            setTransferTime("DELAY_2_HOURS");
        }
        if (v.getId() == R.id.wifipay_24_hours) {//24小时
            setTransferTime("DELAY_24_HOURS");
        }
    }

    /**
     * REAL_TIME:即时 DELAY_2_HOURS:2小时 DELAY_24_HOURS:24小时
     */
    private void setTransferTime(final String time) {
        // The mode goes to the server as "delayTransferType"; the local copy changes only in the
        // success path.
        SPTransferTimeReq mReq = new SPTransferTimeReq();
        mReq.addParam("delayTransferType", time);
        mReq.buildNetCall().sendAsync(new SPGenericNetCallback<SPSetTransferTimeRespone>() {
            @Override
            public void onSuccess(SPSetTransferTimeRespone respone, Object obj) {
                handleSetTransferTime(respone, time);
            }

            @Override
            public boolean onError(SPError error, Object obj) {
                // An SPError is not an SPSetTransferTimeRespone, so a failed request leaves the
                // stored mode and the marks unchanged.
                handleSetTransferTime(error, time);
                return false;
            }
        });
    }

    /**
     * Shared by both callback paths; only a non-null set-time response applies the requested mode.
     */
    private void handleSetTransferTime(Object o, String time) {
        if (o == null) return;
        if (o instanceof SPSetTransferTimeRespone) {
            updataTransferTime(time);
        }
    }

    /**
     * Queries the current transfer time
     */
    private void queryTransferTime() {
        SPQueryTransferTimeReq mReq = new SPQueryTransferTimeReq();
        // Only success is handled here; on failure the marks keep whatever state the layout gave
        // them.
        mReq.buildNetCall().sendAsync(new SPGenericNetCallback<SPQueryTransferTime>() {
            @Override
            public void onSuccess(SPQueryTransferTime respone, Object obj) {
                handleTransferTime(respone);
            }
        });
    }

    private void handleTransferTime(SPQueryTransferTime mQueryRespone) {
        if (mQueryRespone == null) return;
        String delayTransferType = mQueryRespone.getDelayTransferType();
        // A null or empty type from the server changes nothing, so the stored value is never
        // overwritten with an empty string.
        if (!TextUtils.isEmpty(delayTransferType)) updataTransferTime(delayTransferType);
    }
}
