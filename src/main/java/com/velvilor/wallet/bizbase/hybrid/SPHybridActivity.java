/*
 * Shows one web page inside a fragment, configured by an SPOpenWalletBrowserService. The service
 * is found by getServiceName and mKeyServiceInstance. On a fresh start, checkLogin reads the
 * browser parameters, may hide the title bar and may require app login first. initFragment then
 * picks a fragment type by fromType, gives it the title and URL, and adds it. Back presses,
 * title-bar clicks and activity results go to that fragment when one exists, and to the superclass
 * otherwise.
 */
package com.velvilor.wallet.bizbase.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.bindcard.bean.BankStatusColor;
import com.velvilor.wallet.bindcard.business.SPQuotaIntentParams;
import com.velvilor.wallet.bizbase.hybrid.service.SPOpenWalletBrowserService;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.bizbase.moduleservices.SPServiceHelper;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIAuthCallback;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIUser;
import com.velvilor.wallet.bizbase.request.SPBrowserParams;
import com.velvilor.wallet.bizbase.ui.SPBaseServiceActivity;
import com.velvilor.wallet.home.bankcard.SPBankCardDetailsFragment;
import com.velvilor.wallet.pay.fragment.SPAutoSignFragment;
import com.velvilor.wallet.pay.fragment.SPRealNameAgreeFragment;

/**
 * Description: 混合开发 浏览器界面
 */

public class SPHybridActivity extends SPBaseServiceActivity {
    /**
     * Keys for the fragment's argument bundle. The bank-card path also stores its quota params
     * under EXTRA_KEY_PARAMS.
     */
    public static final String EXTRA_KEY_URL = "url";
    public static final String EXTRA_KEY_TITLE = "title";
    public static final String EXTRA_KEY_PARAMS = "parms";
    /**
     * Compared with SPBrowserParams.getFromType to choose the fragment subclass. Any other value,
     * including null, gets a plain SPHybridFragment.
     */
    public static final String FROM_TYPE_AUTOSIGN = "FROM_TYPE_AUTOSIGN";
    public static final String FROM_TYPE_REAL_NAME = "FROM_TYPE_REAL_NAME";
    public static final String FROM_TYPE_BANKCARD = "FROM_TYPE_BANKCARD";
    protected String mInitUrl;
    protected String mInitTitle;
    private SPOpenWalletBrowserService spOpenWalletBrowserService;
    /**
     * Stays null until initFragment runs, or after a restore finds no fragment. While it is null,
     * back and title clicks fall through to the superclass.
     */
    protected SPHybridFragment mHybridFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifipay_activity_hybrid);
        // Setup runs only on a fresh start; after a restore, the fragment restored by the
        // FragmentManager is not re-added, but is looked up into mHybridFragment.
        if (savedInstanceState == null) {
            checkLogin();
        } else {
            mHybridFragment = (SPHybridFragment) getFragmentManager().findFragmentById(R.id.wifipay_hybrid_root);
        }
    }

    private void checkLogin() {
        // If the service or its browser params are null, no fragment is ever added, and the
        // activity shows only its empty layout.
        spOpenWalletBrowserService = (SPOpenWalletBrowserService) SPServiceHelper.getServiceInstance(getServiceName(), mKeyServiceInstance);
        if (spOpenWalletBrowserService != null) {
            SPBrowserParams browserParams = spOpenWalletBrowserService.getBrowserParams();
            if (browserParams != null) {
                if(browserParams.isHide_Navigation()){
                    setTitleBarVisibility(View.GONE);
                }
                if (browserParams.isNeedLogin()) {
                    // With valid auth info the page loads at once. Otherwise app login runs first,
                    // and both success and failure go on to initFragment, so the page loads either
                    // way.
                    if (spOpenWalletBrowserService.containsValidAuthInfo()) {
                        initFragment();
                    } else {
                        SPModuleServiceManager.getInstance().getAuthService().doAppLogin(SPHybridActivity.this, new SPIAuthCallback() {
                            @Override
                            public void onAuthStart() {

                            }

                            @Override
                            public void onAuthSucceed(SPIUser user) {
                                initFragment();
                            }

                            @Override
                            public void onAuthFail(SPError error) {
                                initFragment();
                            }
                        });
                    }
                } else {
                    initFragment();
                }
            }
        }
    }

    protected void initFragment() {
        // When the key is -1, nothing is added and mHybridFragment stays null.
        if (mKeyServiceInstance != -1) {
            // Looks up the service again instead of using the field, with no null check. It relies
            // on checkLogin having found the service and its params.
            SPOpenWalletBrowserService spOpenWalletBrowserService = (SPOpenWalletBrowserService) SPServiceHelper.getServiceInstance(getServiceName(), mKeyServiceInstance);
            SPBrowserParams browserParams = spOpenWalletBrowserService.getBrowserParams();
            mInitUrl = browserParams.getUrl();
            mInitTitle = browserParams.getTitle();
            Bundle bundle = new Bundle();
            bundle.putString(EXTRA_KEY_TITLE, mInitTitle);
            bundle.putString(EXTRA_KEY_URL, mInitUrl);
            // If the bank-card path has no quota params, bankCardDetails falls back to the plain
            // hybrid fragment.
            if (FROM_TYPE_BANKCARD.equals(browserParams.getFromType())) {
                bankCardDetails(browserParams, bundle);
            } else if (FROM_TYPE_AUTOSIGN.equals(browserParams.getFromType())) {
                mHybridFragment = new SPAutoSignFragment();
            } else if (FROM_TYPE_REAL_NAME.equals(browserParams.getFromType())) {
                mHybridFragment = new SPRealNameAgreeFragment();
            } else {
                mHybridFragment = new SPHybridFragment();
            }
            // Arguments are set after the choice, so every fragment type gets the title and URL.
            // The bank-card fragment also gets the quota params.
            mHybridFragment.setArguments(bundle);
            // commit is asynchronous, so the fragment attaches and creates its view after this
            // method returns.
            getFragmentManager().beginTransaction().add(R.id.wifipay_hybrid_root, mHybridFragment).commit();
        }
    }

    /**
     * Chooses SPBankCardDetailsFragment only when quota params exist. It also hides the title bar
     * and may tint the status bar; otherwise it falls back to a plain SPHybridFragment.
     */
    private void bankCardDetails(SPBrowserParams browserParams, Bundle bundle) {
        SPQuotaIntentParams quotaIntentParams = browserParams.getQuotaIntentParams();
        if (quotaIntentParams != null) {
            bundle.putSerializable(EXTRA_KEY_PARAMS, quotaIntentParams);
            setTitleBarVisibility(View.GONE);
            BankStatusColor color = null;
            try {
                // The bank code is uppercased and used as an enum name, so "abc" is looked up as
                // ABC. An unknown name throws IllegalArgumentException, which is logged, and the
                // status bar is left as it is.
                color = BankStatusColor.valueOf(
                        quotaIntentParams.getBankCode().toUpperCase());
            } catch (IllegalArgumentException e) {
                SPLog.w("Exception", e);
            }
            if (color != null) {
                setStatusBar(true, Color.parseColor(color.getType()));
            }
            mHybridFragment = new SPBankCardDetailsFragment();
        } else {
            mHybridFragment = new SPHybridFragment();
        }
    }

    /**
     * Passes mKey under "KEY_SERVICE_INSTANCE". The result comes back to mSelf's onActivityResult
     * under actionCode.
     */
    public static void startActivityForResult(@NonNull Activity mSelf, int mKey, int actionCode) {
        Intent intent = new Intent(mSelf, SPHybridActivity.class);
        intent.putExtra("KEY_SERVICE_INSTANCE", mKey);
        mSelf.startActivityForResult(intent, actionCode);
    }

    @NonNull
    @Override
    protected String getServiceName() {
        // The service name used with mKeyServiceInstance to find the SPOpenWalletBrowserService
        // instance.
        return "SERVICE_KEY_OPEN_BROWSER_SERVICE";
    }

    @Override
    public void onBackPressed() {
        // The fragment decides what back does. The superclass handles it only when no fragment
        // exists.
        if (mHybridFragment != null) {
            mHybridFragment.onBackClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onTitleLeftClick() {
        if (mHybridFragment != null) {
            mHybridFragment.onBackClick();
            return true;
        }
        return super.onTitleLeftClick();
    }

    @Override
    public boolean onTitleRightClick() {
        if (mHybridFragment != null) {
            mHybridFragment.onRightClick();
            return true;
        }
        return super.onTitleRightClick();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded after the superclass sees it, whatever its requestCode.
        if (mHybridFragment != null) {
            mHybridFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key first steps back through the web view's history. Only when there is no
            // history does an auto-sign fragment get backKeyCallBack, and then the key still goes
            // to super.onKeyDown.
            if (mHybridFragment != null && mHybridFragment.mWebView != null && mHybridFragment.mWebView.canGoBack()) {
                mHybridFragment.mWebView.goBack();
                return true;
            }
            if (mHybridFragment instanceof SPAutoSignFragment) {
                SPAutoSignFragment autoSignFragment = (SPAutoSignFragment) mHybridFragment;
                autoSignFragment.backKeyCallBack();
            }
            return super.onKeyDown(keyCode, event);
        }
        // Any key other than back returns false here without reaching the superclass handler.
        return false;
    }
}
