/*
 * Shows the wallet home page's full set of service categories in a vertical list and opens a
 * sub-app when one of its grid items is tapped. onCreate calls init, which builds the views, binds
 * an empty category list to the adapter, sends the home info request and then wires the listeners.
 * The adapter keeps that same list, so a later response refills it in place and notifies the
 * adapter. Taps go through clickListener, which records the click and, for items that need login
 * while the user is signed out, opens the sub-app only after sign-in succeeds. The back button,
 * system back and home key each log their own analytics event.
 */
package com.velvilor.wallet.home.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIAuthCallback;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIUser;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.home.adapter.SPHomeMoreAdapter;
import com.velvilor.wallet.home.bean.SPCategoryBean;
import com.velvilor.wallet.home.bean.SPSubApp;
import com.velvilor.wallet.home.code.iface.SPRequestCallBack;
import com.velvilor.wallet.home.iface.SPHomeClickListener;
import com.velvilor.wallet.home.manager.SPHomeCatManager;
import com.velvilor.wallet.home.manager.SPHomeCommonHelper;
import com.velvilor.wallet.home.manager.SPHomeRequestHelper;
import com.velvilor.wallet.home.manager.SPKeyCodeListener;
import com.velvilor.wallet.home.response.SPHomeInfoResp;
import com.velvilor.wallet.pay.payment.SPInitView;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包首页更多页面
 */

public class SPHomeMoreActivity extends SPBaseActivity implements SPInitView, SPRequestCallBack, View.OnClickListener {

    public static final String KEY_HOME_GRID_MORE = "KEY_HOME_GRID_MORE";
    private RecyclerView mRecyclerView;
    private SPHomeMoreAdapter mAdapter;
    private List<SPCategoryBean> mCategoryList; //钱包首页数据
    private ImageView btnBack;
    private SPKeyCodeListener mHomeListen;
    /**
     * Service instance read from the launching intent, -1 when the extra is absent; it is passed
     * unchanged to every sub-app launch.
     */
    private int mKeyServiceInstance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void init() {
        // The order matters: initData needs mRecyclerView from initView, and initListener needs
        // mAdapter created in initData.
        initView();
        initData();
        initListener();
    }

    @Override
    public void initView() {
        setTitleBarVisibility(View.GONE);
        setContentView(R.layout.wifipay_activity_home_more);
        btnBack = (ImageView) findViewById(R.id.wifipay_home_more_title_back_image);
        mRecyclerView = (RecyclerView) findViewById(R.id.wifipay_rv_home_more);
    }

    @Override
    public void initData() {
        mKeyServiceInstance = getIntent().getIntExtra("KEY_SERVICE_INSTANCE", -1);
        mCategoryList = new ArrayList<>();
        // The adapter holds this exact list object, which homeInfoCallBack clears and refills, so
        // the field must be mutated, never reassigned.
        mAdapter = new SPHomeMoreAdapter(this, mCategoryList);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(mAdapter);
        // The response comes back through this activity's onSuccess or onError, and may arrive
        // after initListener has run.
        SPHomeRequestHelper.requestHomeInfo("", "", "DETAIL", this);

    }

    @Override
    public void initListener() {
        btnBack.setOnClickListener(this);
        mAdapter.setItemClickListener(clickListener);
        //注册onHome()监听
        mHomeListen = new SPKeyCodeListener(this);
        // Short and long home presses log the same event, and recent-apps presses do nothing.
        mHomeListen.setInterface(new SPKeyCodeListener.KeyFun() {

            @Override
            public void longHome() {
                SPAnalyUtils.addHomePageMorePhyhome(SPHomeMoreActivity.this);
            }

            @Override
            public void home() {
                SPAnalyUtils.addHomePageMorePhyhome(SPHomeMoreActivity.this);
            }

            @Override
            public void recent() {

            }
        });
    }

    private SPHomeClickListener clickListener = new SPHomeClickListener() {

        @Override
        public void onClick(View view, Object obj, String str, int position, int columnCount) {
            // Every item the adapter reports is cast to SPSubApp, so any other object throws
            // ClassCastException here.
            SPSubApp subApp = (SPSubApp) obj;
            SPHomeCatManager.homeButtonClick(subApp, position, columnCount, true);
            //业务服务统计
            SPSubApp.setSubAppType(subApp);

            // Login is demanded only when needLogin is exactly "Y"; "Y".equals also copes with a
            // null flag. On success the sub-app opens with the same arguments as the direct path
            // below, while failure leaves the user on this page.
            if ("Y".equals(subApp.needLogin) && !SPModuleServiceManager.getInstance().getAuthService().isLogin()) {
                SPModuleServiceManager.getInstance().getAuthService().doAppLogin(SPHomeMoreActivity.this, new SPIAuthCallback() {

                    @Override
                    public void onAuthSucceed(SPIUser userEntity) {
                        SPHomeCommonHelper.skipSubApps(SPHomeMoreActivity.this, subApp, position, mAdapter.getGridAdapter(), true, mKeyServiceInstance, true, "1.0.16");
                    }

                    @Override
                    public void onAuthFail(SPError error) {

                    }

                    @Override
                    public void onAuthStart() {

                    }
                });
                // Returning here stops the sub-app from opening before sign-in has completed.
                return;
            }
            SPHomeCommonHelper.skipSubApps(SPHomeMoreActivity.this, subApp, position, mAdapter.getGridAdapter(), true, mKeyServiceInstance, true, "1.0.16");
        }

    };

    @Override
    public void onSuccess(Object resp, Object tag) {
        // Only responses tagged "HOME_GRID" are handled, and any other tag is ignored.
        if ("HOME_GRID".equals(tag)) {
            homeInfoCallBack((SPHomeInfoResp) resp);
        }
    }

    private void homeInfoCallBack(SPHomeInfoResp resp) {
        // The current list stays on screen if the response failed, has no result or has an empty
        // category list, so an empty list from the server clears nothing.
        if (resp.isSuccessful() && resp.resultObject != null) {
            if (resp.resultObject.categoryList != null && resp.resultObject.categoryList.size() > 0) {
                mCategoryList.clear();
                mCategoryList.addAll(resp.resultObject.categoryList);
                mAdapter.notifyDataSetChanged();
            }
        }

        // Logged after every response that reaches this method, whether or not the list changed.
        SPAnalyUtils.addHomePageMoreEnter(this);
    }


    @Override
    @AutoDataInstrumented
    public void onClick(View v) {
        SPAutoTrackApi.trackViewOnClick(v);
        // Other views that reach this handler are tracked but trigger no action.
        if (v == btnBack) {
            SPAnalyUtils.addHomePageMoreReturn(this);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        SPAnalyUtils.addHomePageMoreBack(this);
        super.onBackPressed();
    }

    @Override
    public boolean onError(SPError error, Object tag) {
        // Errors are not handled here, and false is returned for every error.
        return false;
    }
}
