/*
 * Shows the settings screen by reading the cached home head data for an app version and listing
 * its pay-management entries; tapping an entry opens its page. onCreate sets up the view, resolves
 * appVersion, attaches the click listener and starts the asynchronous cache load. showPayList then
 * stores the response in applicationResp and sets the adapter. The click handler reads that same
 * field, so taps made before the load finishes, or after it fails, do nothing.
 */
package com.velvilor.wallet.home.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.cache.SPCacheCallImpl;
import com.velvilor.wallet.base.net.cache.SPCacheHelper;
import com.velvilor.wallet.base.net.cache.SPGenericCacheCallback;
import com.velvilor.wallet.bizbase.hybrid.util.SPWebUtil;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.home.adapter.SPSettingPayAdapter;
import com.velvilor.wallet.home.bean.SPApplicationBean;
import com.velvilor.wallet.home.bean.SPSettingType;
import com.velvilor.wallet.home.config.SPBizMainConstants;
import com.velvilor.wallet.home.manager.SPHomeCommonHelper;
import com.velvilor.wallet.home.response.SPApplicationResp;
import com.velvilor.wallet.home.widget.SPSettingListView;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.ArrayList;

/**
 * 设置. Lists the pay-management entries of the home head data (the elements that are neither
 * WALLET_INDEX nor WALLET_MONEY), read from the head data cache the home page saved for this app
 * version.
 */
public class SPSettingActivity extends SPBaseActivity {
    private SPSettingListView mPayListView;
    /**
     * Written only by showPayList, so it stays null until the cache load finishes and is null
     * again when the load failed.
     */
    private SPApplicationResp applicationResp;
    /**
     * Forms the end of the head cache file name and is also passed along on native jumps.
     */
    private String appVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleContent(getString(R.string.wifipay_home_setting_title));
        setContentView(R.layout.wifipay_activity_setting);
        mPayListView = (SPSettingListView) findViewById(R.id.wifipay_setting_pay_list);
        appVersion = getIntent().getStringExtra(SPBizMainConstants.APP_VERSION_KEY);
        // Same fallback version as the change page, so both read the same cache file.
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = "1.0.16";
        }
        // The listener is attached before the load starts; it needs no data to exist yet because
        // it checks applicationResp on every tap.
        initListener();
        loadHeadData();
    }

    private void initListener() {
        mPayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @AutoDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SPAutoTrackApi.trackListView(parent, view, position);
                // Drops taps that come before the load, after a failed load, or beyond the list.
                // listPay cannot be null here once resultObject is set, because showPayList always
                // fills it.
                if (applicationResp == null || applicationResp.resultObject == null
                        || position >= applicationResp.resultObject.listPay.size()) {
                    return;
                }
                SPApplicationBean bean = applicationResp.resultObject.listPay.get(position);
                // The tracking event is sent before the jump, so an entry that has neither URL
                // still records the tap.
                SPAnalyUtils.catSettingItemClick(SPSettingActivity.this, bean.elementName);
                // A non-empty h5Url wins over nativeUrl, as on the change page.
                if (!TextUtils.isEmpty(bean.h5Url)) {
                    SPWebUtil.startBrowser(SPSettingActivity.this, bean.h5Url);
                } else if (!TextUtils.isEmpty(bean.nativeUrl)) {
                    jumpAction(bean.nativeUrl, appVersion);
                }
            }
        });
    }

    private void loadHeadData() {
        // The file name is HOME_HEAD_FILE_NAME with appVersion appended, so a different version
        // reads a different cache file and may find nothing.
        SPCacheCallImpl cacheCall = new SPCacheCallImpl(SPCacheHelper.getCacheFilePath(SPHomeCommonHelper.HOME_HEAD_FILE_NAME + appVersion), null);
        cacheCall.loadAsync(new SPGenericCacheCallback<SPApplicationResp>() {
            @Override
            public void onCache(SPApplicationResp resp, Object tag) {
                showPayList(resp);
            }

            @Override
            public void onFail(SPError error, Object tag) {
                super.onFail(error, tag);
                // Without cached head data there is nothing to list.
                showPayList(null);
            }
        });
    }

    /**
     * The cached response already holds the sorted lists; they are rebuilt from elementList only
     * when the cache holds the raw elements alone.
     */
    private void showPayList(SPApplicationResp resp) {
        if (resp != null && resp.resultObject != null) {
            // The list is rebuilt in place on the cached response object. For example, elements
            // with pageType WALLET_INDEX, WALLET_MONEY and SETTING leave only the SETTING one, and
            // if nothing qualifies listPay stays an empty list rather than null.
            if (resp.resultObject.listPay == null || resp.resultObject.listPay.isEmpty()) {
                resp.resultObject.listPay = new ArrayList<>();
                if (resp.resultObject.elementList != null) {
                    for (SPApplicationBean bean : resp.resultObject.elementList) {
                        // The constant comes first, so an element with a null pageType counts as a
                        // pay entry instead of throwing.
                        if (!SPSettingType.WALLET_INDEX.name().equals(bean.pageType)
                                && !SPSettingType.WALLET_MONEY.name().equals(bean.pageType)) {
                            resp.resultObject.listPay.add(bean);
                        }
                    }
                }
            }
        }
        // Stored even when null, which leaves later taps ignored.
        applicationResp = resp;
        // The adapter gets the same response object the click handler reads, null included.
        mPayListView.setAdapter(new SPSettingPayAdapter(this, resp));
    }
}
