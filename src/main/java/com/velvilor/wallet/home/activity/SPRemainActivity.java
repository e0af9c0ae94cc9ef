/*
 * Shows the user's wallet balance above a list of related service entries and a bottom advert.
 * onCreate builds the views and starts an async cache load of the entry list. It then sets up item
 * clicks, requests the advert and opens an analytics session when no "source" extra was given. The
 * entry list comes from a cache file keyed by app version, or, if that read fails, from a default
 * response split by page type. Either way the result is stored in applicationResp, which item
 * clicks read. The balance is fetched on resume when the user is signed in and again after
 * sign-in, with a progress indicator shown for each request. Once the advert shows, an in-screen
 * statistic is sent when it becomes visible inside the scroll view.
 */
package com.velvilor.wallet.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIUser;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.net.cache.SPCacheCallImpl;
import com.velvilor.wallet.base.net.cache.SPCacheHelper;
import com.velvilor.wallet.base.net.cache.SPGenericCacheCallback;
import com.velvilor.wallet.bizbase.hybrid.util.SPWebUtil;
import com.velvilor.wallet.bizbase.other.SPHostAppInfoHelper;
import com.velvilor.wallet.bizbase.ui.SPBaseServiceActivity;
import com.velvilor.wallet.charge_transfer_withdraw.request.SPQueryBalanceReq;
import com.velvilor.wallet.charge_transfer_withdraw.response.SPWalletBalanceResp;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.analysis_tool.SPHideDotUtil;
import com.velvilor.wallet.home.adapter.SPRemainAdapter;
import com.velvilor.wallet.home.advert.SPAdvertHelper;
import com.velvilor.wallet.home.advert.widget.SPAdvertImageListener;
import com.velvilor.wallet.home.advert.widget.SPAdvertImageView;
import com.velvilor.wallet.home.bean.SPAdvertDetail;
import com.velvilor.wallet.home.bean.SPApplicationBean;
import com.velvilor.wallet.home.bean.SPHomeEntryType;
import com.velvilor.wallet.home.bean.SPSettingType;
import com.velvilor.wallet.home.manager.SPLoadManager;
import com.velvilor.wallet.home.response.SPApplicationResp;
import com.velvilor.wallet.home.widget.SPObservableScrollView;
import com.velvilor.wallet.home.widget.SPScrollViewListener;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

/**
 * 查看我的余额
 */
public class SPRemainActivity extends SPBaseServiceActivity {
    private ListView mRemainListView;
    private TextView mRemainMoney;
    private String appVersion;
    private SPApplicationResp applicationResp;
    private SPObservableScrollView mScrollView;
    private SPAdvertImageView mAdvertImageView;


    @Override
    @NonNull
    protected String getServiceName() {
        return "SERVICE_KEY_REMAIN_SERVICE";
    }

    /**
     * Puts the caller's service instance under KEY_SERVICE_INSTANCE and always uses request code
     * 0.
     */
    public static void startActivityForResult(@NonNull Activity activity, int serviceInstance) {
        Intent intent = new Intent(activity, SPRemainActivity.class);
        intent.putExtra("KEY_SERVICE_INSTANCE", serviceInstance);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            checkClearTop(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because the listener, advert and cache callbacks use the views
        // it finds.
        initView();
        initViewListener();
        initAdvert();
        createDotSession();
    }

    private void initViewListener() {
        mRemainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @AutoDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SPAutoTrackApi.trackListView(parent, view, position);
                // Taps made before the cache load finishes are ignored, since applicationResp is
                // still null. The position indexes listAlipay directly, so adapter rows are
                // assumed to follow that list's order.
                if (applicationResp == null) {
                    return;
                }
                String h5Url = applicationResp.resultObject.listAlipay.get(position).h5Url;
                String nativeUrl = applicationResp.resultObject.listAlipay.get(position).nativeUrl;
                String needLogin = applicationResp.resultObject.listAlipay.get(position).needLogin;
                SPAnalyUtils.catUpLoadOperateCash(SPRemainActivity.this, applicationResp.resultObject.listAlipay.get(position).elementName);
                // A non-empty h5Url takes priority and opens in the browser. Otherwise nativeUrl
                // is passed to jumpAction together with appVersion.
                if (!TextUtils.isEmpty(h5Url)) {
                    SPWebUtil.startBrowser(SPRemainActivity.this, h5Url);
                } else {
                    jumpAction(nativeUrl, appVersion);
                }
            }
        });
    }

    private void initAdvert() {
        SPAdvertHelper promotionHelper = new SPAdvertHelper(this, new SPAdvertImageListener() {
            @Override
            public void onLoadSuccess(String advertId, SPAdvertDetail advertDetail) {
                notifyAdvert(advertDetail);
            }
        });
        // Asks for the fixed remain-bottom advert slot, and notifyAdvert runs only on load
        // success.
        promotionHelper.handleAdvert(SPAdvertHelper.ADVERT_REMAIN_BOTTOM_ID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance is requested on every resume, so it refreshes when the user returns from
        // another screen; before the sign-in has finished it is asked for in onAuthSucceed.
        if (SPModuleServiceManager.getInstance().getAuthService().isLogin()) {
            requestMoney();
        }
    }

    @Override
    public void onAuthSucceed(SPIUser user) {
        super.onAuthSucceed(user);
        requestMoney();
    }

    private void initView() {
        setTitleContent(getString(R.string.wifipay_home_header_content_remain));
        setContentView(R.layout.wifipay_home_remain_main);
        mScrollView = (SPObservableScrollView) findViewById(R.id.wifipay_remain_scrollview);
        mRemainMoney = (TextView) findViewById(R.id.wifipay_remain_text_money);
        LinearLayout titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        mRemainListView = (ListView) findViewById(R.id.wifipay_remain_listview);
        setDriverVisibility(View.GONE);
        // The title background takes the host app's theme color, and Color.parseColor throws
        // IllegalArgumentException on a string it cannot parse.
        titleLayout.setBackgroundColor(Color.parseColor(SPHostAppInfoHelper.getAppTheme().getThemeColor()));
        mAdvertImageView = (SPAdvertImageView) findViewById(R.id.wifipay_bottom_advert);
        appVersion = getIntent().getStringExtra("APP_VERSION_KEY");
        // A missing or empty APP_VERSION_KEY falls back to "1.0.16", which also picks the cache
        // file.
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = "1.0.16";
        }
        // With the default version the path is built from "head_data_1.0.16".
        SPCacheCallImpl cacheCall = new SPCacheCallImpl(SPCacheHelper.getCacheFilePath("head_data" + "_" + appVersion), null);
        cacheCall.loadAsync(new SPGenericCacheCallback<SPApplicationResp>() {

            @Override
            public void onCache(SPApplicationResp resp, Object tag) {
                // The cached response is used as-is, and a fresh adapter replaces any earlier one.
                applicationResp = resp;
                SPRemainAdapter adapter = new SPRemainAdapter(SPRemainActivity.this, resp);
                mRemainListView.setAdapter(adapter);
            }

            @Override
            public void onFail(SPError error, Object tag) {
                super.onFail(error, tag);
                SPApplicationResp resp = SPLoadManager.getInstance().getDefaultAppResp(false);
                // Each default element goes to listHeader for WALLET_INDEX, to listAlipay for
                // WALLET_MONEY and to listPay otherwise. For example, elements typed WALLET_MONEY,
                // WALLET_INDEX and anything else put one entry in each list. With an empty
                // elementList nothing is shown, and applicationResp stays null, so taps are
                // ignored.
                if (resp.resultObject.elementList.size() > 0) {
                    for (SPApplicationBean applicationBean : resp.resultObject.elementList) {
                        if (applicationBean.pageType.equals(SPSettingType.WALLET_INDEX.name())) {
                            resp.resultObject.listHeader.add(applicationBean);
                        } else if (applicationBean.pageType.equals(SPSettingType.WALLET_MONEY.name())) {
                            resp.resultObject.listAlipay.add(applicationBean);
                        } else {
                            resp.resultObject.listPay.add(applicationBean);
                        }
                    }
                    applicationResp = resp;
                    SPRemainAdapter adapter = new SPRemainAdapter(SPRemainActivity.this, resp);
                    mRemainListView.setAdapter(adapter);
                }
            }
        });
    }

    private void createDotSession() {
        String sessId = getIntent().getStringExtra("source");
        // The session is created only when the screen was opened without a "source" extra, and it
        // passes the CASH entry type for both arguments.
        if (TextUtils.isEmpty(sessId)) {
            SPHideDotUtil.createNewSession(this, SPHomeEntryType.CASH.getType(), SPHomeEntryType.CASH.getType());
        }
    }


    private void notifyAdvert(SPAdvertDetail advertDetail) {
        SPAdvertImageView.AdvertImageShowListener showListener = new SPAdvertImageView.AdvertImageShowListener() {
            @Override
            public void onShow() {
                handleInScreen();
            }
        };
        mAdvertImageView.notifyAdvert(advertDetail, showListener);
    }

    private void handleInScreen() {
        // Visibility is checked 500 ms after the advert reports it is shown. If the advert is not
        // in view then, a scroll listener checks again on every scroll change. That listener stays
        // set, so each later scroll with the advert in view calls statInScreen again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isVisibleInScreen()) {
                    mAdvertImageView.statInScreen();
                } else {
                    mScrollView.setScrollViewListener(new SPScrollViewListener() {

                        @Override
                        public void onScrollChanged(SPObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
                            if (isVisibleInScreen()) {
                                mAdvertImageView.statInScreen();
                            }
                        }
                    });
                }
            }
        }, 500);
    }

    private boolean isVisibleInScreen() {
        // A null or hidden advert counts as not visible.
        if (mAdvertImageView != null && mAdvertImageView.isVisible()) {
            Rect bounds = new Rect();
            mScrollView.getHitRect(bounds);
            // getLocalVisibleRect writes the advert's visible area into bounds and returns true
            // when any part of it is on screen.
            return mAdvertImageView.getLocalVisibleRect(bounds);
        }
        return false;
    }

    /**
     * 请求余额
     */
    private void requestMoney() {
        queryBalance();
    }


    /**
     * 余额查询
     */
    private void queryBalance() {
        SPQueryBalanceReq req = new SPQueryBalanceReq();
        // Sends the current time in milliseconds as a decimal string.
        req.addParam("reqTime", String.valueOf(System.currentTimeMillis()));
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPWalletBalanceResp>() {
            @Override
            public void onBefore(Object tag) {
                super.onBefore(tag);
                // The progress indicator opens in onBefore and closes in onAfter, so it closes
                // whether the request succeeds or fails.
                showPayProgress();
            }

            @Override
            public boolean onError(SPError error, Object tag) {
                // Errors return false and leave the displayed balance unchanged.
                return false;
            }

            @Override
            public void onSuccess(SPWalletBalanceResp response, Object tag) {
                // The text changes only for a successful response with a non-empty
                // availableBalance, and otherwise the previous value stays.
                if (response.isSuccessful() && !TextUtils.isEmpty(response.resultObject.availableBalance)) {
                    mRemainMoney.setText(setRMB(response.resultObject.availableBalance));
                }
            }

            @Override
            public void onAfter(Object tag) {
                super.onAfter(tag);
                dismissProgress();
            }
        });
    }

    private String setRMB(String totalAmount) {
        // The amount is not reformatted, so "12.50" becomes "¥ 12.50".
        return "¥ " + totalAmount;
    }
}
