/*
 * Runs the wallet home screen, which shows a RecyclerView of head entries, grid categories and
 * module adverts. Cached data reaches cacheCallBack first, and each of its steps starts the next
 * load; fresh responses arrive in onSuccess by tag, which updates the shared lists and writes them
 * back to cache. Account info fills the title, the balance and the settings red dot, and it is
 * fetched again after a login broadcast or after a monitored payment request succeeds before the
 * next onStart. The maintenance config can switch the page to a reminder state that hides the list
 * and closes the advert dialogs. Enter and exit adverts appear only after their images load, and a
 * preloaded exit advert takes over the first back press.
 */
package com.velvilor.wallet.home.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvilor.wallet.R;
import com.velvilor.wallet.base.appertizers.SPAssert;
import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.base.SPContextProvider;
import com.velvilor.wallet.base.base.SPThreadPoolManager;
import com.velvilor.wallet.base.imageloader.SPEasyImageLoader;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.net.cache.SPCacheHelper;
import com.velvilor.wallet.base.net.manager.SPIRequestMonitor;
import com.velvilor.wallet.base.net.manager.SPNetMonitorCenter;
import com.velvilor.wallet.base.util.SPJsonUtil;
import com.velvilor.wallet.bizbase.bean.SPPayCard;
import com.velvilor.wallet.bizbase.config.SPWalletConfig;
import com.velvilor.wallet.bizbase.hybrid.util.SPWebUtil;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.bizbase.moduleservices.SPServiceHelper;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIAuthCallback;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIAuthService;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIUser;
import com.velvilor.wallet.bizbase.other.SPHostAppServiceProxy;
import com.velvilor.wallet.bizbase.processservice.SPLoginEntryService;
import com.velvilor.wallet.bizbase.request.SPQueryInfoV3Req;
import com.velvilor.wallet.bizbase.response.SPHomeConfigResp;
import com.velvilor.wallet.bizbase.response.SPHomeCztInfoResp;
import com.velvilor.wallet.bizbase.store.SPStoreFactory;
import com.velvilor.wallet.bizbase.ui.SPBaseServiceActivity;
import com.velvilor.wallet.framework.analysis_tool.SPAnalyUtils;
import com.velvilor.wallet.framework.analysis_tool.SPHideDotUtil;
import com.velvilor.wallet.framework.widget.SPRelativeLayout;
import com.velvilor.wallet.framework.widget.SPTextView;
import com.velvilor.wallet.home.adapter.SPHomeRecyclerAdapter;
import com.velvilor.wallet.home.advert.SPAdvertHelper;
import com.velvilor.wallet.home.advert.util.SPAdvertCache;
import com.velvilor.wallet.home.advert.util.SPAdvertUtil;
import com.velvilor.wallet.home.advert.widget.SPAdvertDialogListener;
import com.velvilor.wallet.home.advert.widget.SPAdvertImageListener;
import com.velvilor.wallet.home.advert.widget.SPAdvertImageView;
import com.velvilor.wallet.home.advert.widget.SPEnterAdvertDialogFragment;
import com.velvilor.wallet.home.advert.widget.SPExitAdvertDialogFragment;
import com.velvilor.wallet.home.bean.SPAdvertDetail;
import com.velvilor.wallet.home.bean.SPApplicationBean;
import com.velvilor.wallet.home.bean.SPCategoryBean;
import com.velvilor.wallet.home.bean.SPHomeEntryType;
import com.velvilor.wallet.home.bean.SPSettingType;
import com.velvilor.wallet.home.bean.SPSubApp;
import com.velvilor.wallet.home.code.iface.SPRequestCallBack;
import com.velvilor.wallet.home.code.manager.SPPayCodeHelper;
import com.velvilor.wallet.home.code.response.SPPayCodeStatusResp;
import com.velvilor.wallet.home.code.util.SPStorageUtil;
import com.velvilor.wallet.home.iface.SPHomeClickListener;
import com.velvilor.wallet.home.iface.SPIHomePageCommon;
import com.velvilor.wallet.home.manager.SPHomeCatManager;
import com.velvilor.wallet.home.manager.SPHomeCommonHelper;
import com.velvilor.wallet.home.manager.SPHomeRequestHelper;
import com.velvilor.wallet.home.manager.SPKeyCodeListener;
import com.velvilor.wallet.home.manager.SPNetWorkStateReceiver;
import com.velvilor.wallet.home.manager.SPWrapContentLinearLayoutManager;
import com.velvilor.wallet.home.response.SPAdvertSwitchResp;
import com.velvilor.wallet.home.response.SPApplicationResp;
import com.velvilor.wallet.home.response.SPHomeInfoResp;
import com.velvilor.wallet.home.response.SPMAdvertDetailResp;
import com.velvilor.wallet.home.response.SPModuleAdvertsBean;
import com.velvilor.wallet.home.setting.SPSettingActivity;
import com.velvilor.wallet.home.utils.SPCacheUtil;
import com.velvilor.wallet.home.utils.SPHomeDataCacheUtil;
import com.velvilor.wallet.home.widget.SPObservableScrollView;
import com.velvilor.wallet.home.widget.SPScrollViewListener;
import com.velvilor.wallet.pay.newpay.respone.SPCashierRespone;
import com.velvilor.wallet.pay.payment.SPInitView;
import com.zaltedex.analytics.api.auto.AutoDataInstrumented;
import com.zaltedex.analytics.api.auto.SPAutoTrackApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的activity
 */
public class SPHomeActivity extends SPBaseServiceActivity implements SPInitView, SPNetWorkStateReceiver.NetChangeInterface,
        View.OnClickListener, SPRequestCallBack, SPIRequestMonitor {
    private RelativeLayout btnBack;
    private TextView tvTitleNumber;
    private RelativeLayout btnSetting;
    private RelativeLayout baseTitle;
    private TextView tvTitle;
    private TextView tvHomeConfig;
    private ImageView imgSettingPoint;
    private RecyclerView mRecyclerView;
    private SPObservableScrollView mScrollView;
    private SPHomeRecyclerAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Created in initListener during onCreate, so it is never null by the time onResume starts it
     * or onPause stops it.
     */
    private SPKeyCodeListener mHomeListen;
    /**
     * Callbacks clear and refill this list in place and never reassign the field, so the instance
     * given to the adapter in initData stays the one that is updated.
     */
    private List<SPCategoryBean> mCategoryList;
    /**
     * Refilled in place from listHeader by headDataCallBack and by cacheCallBack; it holds only
     * entries whose pageType matched WALLET_INDEX.
     */
    private List<SPApplicationBean> headDataList;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Registered in initBroadcast for the local login-success action; onDestroy unregisters it
     * only if it was created.
     */
    private BroadcastReceiver loginReceiver;
    private SPNetWorkStateReceiver mNetWorkStateReceiver;
    private long startTime;
    /**
     * Cached globalMaintain value, or "" when there is no cached config; maintainCallBack uses it
     * only when the server version equals versionCache.
     */
    private String globalMaintainCache;
    /**
     * Version of the cached maintenance config, or "" when none is cached; it is sent with the
     * maintenance request and compared with the returned v.
     */
    private String versionCache;
    /**
     * Intent extra key under which startActivityForResult stores the caller's service instance id.
     */
    private static final String KEY_SERVICE_INSTANCE = "KEY_SERVICE_INSTANCE";

    /**
     * 退出广告是否已预加载
     */
    private boolean exitAdvertPreloaded = false;
    /**
     * Only ever set to true, never reset; once set, it blocks the enter advert, makes backClick
     * skip the exit advert and puts the page into the reminder layout.
     */
    private boolean isInMaintenance = false;  //服务器配置  维护

    private SPAdvertImageView imgAdvertBottom;
    /**
     * Set only by setExitAdvertState after the exit image has downloaded; showExitAdvert and the
     * failure dots in backClick read it.
     */
    private SPAdvertDetail exitAdvertDetail = null;
    private SPAdvertDetail enterAdvertDetail = null;
    /**
     * Appended to every cache key used here (head_data_, grid_data_, activity_data_,
     * advert_switch, enter_advert_cache), so changing it leaves earlier cached entries unread
     * under the new keys.
     */
    private String appVersion = "1.0.16";
    /**
     * The balance last pushed to the adapter by updateUserInfo; comparing against it avoids
     * resetting the adapter when the value is unchanged.
     */
    private String currentBalance;
    private String entryHomeSource;
    /**
     * Time at which initData ran; handleHomeAdvert receives it when getAllAdvert starts loading
     * adverts.
     */
    private long homeTime;
    private String entryHomeChannel;
    /**
     * 页面是否已离开
     */
    private boolean isJumped = false;

    /**
     * 是否是新环境
     */
    private boolean isNewHomePage = false;
    /**
     * 广告弹窗
     */
    private SPEnterAdvertDialogFragment enterAdvertDialog;
    /**
     * Null until the first showExitAdvert call; isExitAdvertShow checks for null before asking
     * whether it is showing.
     */
    private SPExitAdvertDialogFragment exitAdvertDialog;
    private List<SPMAdvertDetailResp> moduleAdverts;
    /**
     * Set by onRequestSuccess and consumed in onStart. updateUserInfo clears it only when the
     * fetched balance differs from currentBalance.
     */
    private boolean needRefreshBalance = false;
    /**
     * Most recent availableBalance from updateUserInfo. cacheCallBack uses it when the personal
     * store has no stored balance.
     */
    private String balance;
    /**
     * Enter advert read from disk in showCacheEnter. While it is non-null, a freshly fetched enter
     * advert is loaded but not shown by handleAdvertDetail.
     */
    private SPAdvertDetail enterAdvertCache;
    /**
     * Created anew by each getAllAdvert call; the cached enter advert is shown only if this is
     * already set when its image finishes loading.
     */
    private SPAdvertHelper advertHelper;

    /**
     * Starts the home screen for a result and puts serviceInstance under KEY_SERVICE_INSTANCE.
     * When the entry source is not OWN, the caller receives the result that backClick sets, with
     * callback "homeResult" and param "cancel".
     */
    public static void startActivityForResult(@NonNull Activity activity, int requestCode, int serviceInstance) {
        Intent intent = new Intent(activity, SPHomeActivity.class);
        intent.putExtra(KEY_SERVICE_INSTANCE, serviceInstance);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //提供take当前开关
        boolean isOpen = SPHostAppServiceProxy.getInstance().isTaiChiEnable("V1_LSKEY_73966");
        SPHideDotUtil.setTaiChiSecurityDES(isOpen);

        init();
    }

    /**
     * The order matters: initView binds the views that initData and initListener dereference, and
     * initData builds mAdapter before any callback can touch it.
     */
    @Override
    public void init() {
        //设置布局
        initView();
        //填充数据
        initData();
        //监听事件
        initListener();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A monitored payment request succeeded while the page was in the background, so the
        // balance and account info are queried again when the page returns.
        if (needRefreshBalance) {
            updateUserInfo();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHomeListen.startListen();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHomeListen.stopListen();
    }


    @Override
    protected void onDestroy() {
        // Receivers and the request monitor are removed before super.onDestroy so that neither
        // broadcasts nor onRequestSuccess reach a destroyed activity.
        if (loginReceiver != null) {
            localBroadcastManager.unregisterReceiver(loginReceiver);
        }
        if (mNetWorkStateReceiver != null) {
            unregisterReceiver(mNetWorkStateReceiver);
        }
        SPNetMonitorCenter.getInstance().unregisterMonitor(this);
        super.onDestroy();

        //清掉缓存文件
        SPThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                SPCacheHelper.clearExpiredCacheFiles();
            }
        });

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once the page has stopped it counts as left. The flag is never cleared, so later enter
        // adverts are suppressed and their landing jumps are ignored.
        isJumped = true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only an intent carrying FLAG_ACTIVITY_CLEAR_TOP is acted on, which the bitwise test
        // checks. The "logout" reason clears the title and balance and starts a new login, and
        // "inner_jump" changes nothing.
        super.onNewIntent(intent);
        SPHomeCommonHelper.closeWifiBrowser(intent);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            String reason = intent.getStringExtra("HOME_CLEARTOP_REASON");
            /*
             * 首页被重新激活的原因
             */
            if ("logout".equals(reason)) {
                //是否仍是登录状态
                SPAssert.assertFalse("Should be logout here!", SPModuleServiceManager.getInstance().getAuthService().isLogin());
                //清理首页缓存数据
                tvTitleNumber.setText("");
                if (mAdapter != null) {
                    mAdapter.setBalance("");
                }
                // All three login callbacks here are empty, so this path only starts the login
                // flow.
                SPModuleServiceManager.getInstance().getAuthService().doAppLogin(SPHomeActivity.this, new SPIAuthCallback() {
                    @Override
                    public void onAuthStart() {

                    }

                    @Override
                    public void onAuthSucceed(SPIUser user) {

                    }

                    @Override
                    public void onAuthFail(SPError error) {

                    }
                });
            } else if ("inner_jump".equals(reason)) {
            }
        }
    }

    /**
     * Queries account info with fixed parameters. On success it sets the title to the login name,
     * stores a chosen default card and the full card list, updates the red dot and pushes a
     * changed balance to the adapter; onError returns false and changes nothing.
     */
    private void updateUserInfo() {
        //实名信息获取
        SPQueryInfoV3Req req = new SPQueryInfoV3Req();
        req.addParam("isNeedPaymentTool", "Y");
        req.addParam("bizCode", "DEFAULT_PAY");
        req.addParam("merchantNo", "10000");
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPHomeCztInfoResp>() {
            @Override
            public void onSuccess(SPHomeCztInfoResp response, Object extra) {
                if (!TextUtils.isEmpty(response.resultObject.loginName)) {
                    tvTitleNumber.setText(response.resultObject.loginName);
                }
                if (response.resultObject.paymentTool != null) {
                    ArrayList<SPPayCard> cardList = (ArrayList<SPPayCard>) response.resultObject.paymentTool.getItems();
                    // sortPayment picks one card from the list and the response; that card is
                    // saved as the default pay card, separately from the full list saved next.
                    SPPayCard payCard = SPPayCodeHelper.sortPayment(cardList, response);
                    SPStorageUtil.savePayCard(SPHomeActivity.this, payCard);

                    SPStorageUtil.savePayCardList(SPHomeActivity.this, cardList);
                }

                // 0x04 is the starting value. "Y" gives 0x03 and "N" gives 0x02, so the red-dot
                // test below can equal 0x02 only when isSetDigitPwd is "N".
                int noPasswdPayStatus = 0x04;
                if ("Y".equals(response.resultObject.isSetDigitPwd)) {
                    //已开
                    noPasswdPayStatus = 0x02 | 0x01;
                } else if ("N".equals(response.resultObject.isSetDigitPwd)) {
                    //未开
                    noPasswdPayStatus = 0x02;
                }

                //设置入口小红点
                if (!TextUtils.isEmpty(response.resultObject.certNo) && 0x02 == noPasswdPayStatus) {
                    //显示小红点
                    imgSettingPoint.setVisibility(View.VISIBLE);
                } else {
                    // For example, a certNo with isSetDigitPwd "Y" gives 0x03 and lands here.
                    // INVISIBLE keeps the dot's space in the title layout.
                    imgSettingPoint.setVisibility(View.INVISIBLE);
                }

                // With currentBalance empty and "12.00" returned, the adapter gets "12.00". A
                // later "12.00" changes nothing and leaves needRefreshBalance set, while "10.00"
                // updates the adapter and clears the flag.
                if (!TextUtils.isEmpty(response.resultObject.availableBalance)) {
                    balance = response.resultObject.availableBalance;
                    // Persisted under sp_balance_key so that cacheCallBack can show a balance on
                    // the next launch before this query returns.
                    SPStoreFactory.createPersonalStore().set("sp_balance_key", response.resultObject.availableBalance);
                    if (TextUtils.isEmpty(currentBalance)) {
                        currentBalance = response.resultObject.availableBalance;
                        if (mAdapter != null) {
                            mAdapter.setBalance(response.resultObject.availableBalance);
                        }
                    } else if (!currentBalance.equals(response.resultObject.availableBalance)) {
                        currentBalance = response.resultObject.availableBalance;
                        needRefreshBalance = false;
                        if (mAdapter != null) {
                            mAdapter.setBalance(response.resultObject.availableBalance);
                        }
                    }
                }
            }

            @Override
            public boolean onError(SPError errorCode, Object extra) {
                return false;
            }
        });

    }

    @Override
    public void initView() {
        // Binds every view field used later. The new-page branch hides the bottom advert and
        // restyles the title bar; the old-page branch shows the bottom advert with the default
        // setting icon.
        setContentView(R.layout.wifipay_activity_home);
        imgAdvertBottom = (SPAdvertImageView) findViewById(R.id.wifipay_home_bottom_advert);
        baseTitle = (RelativeLayout) findViewById(R.id.layout_base_title);
        mScrollView = (SPObservableScrollView) findViewById(R.id.wifipay_home_scrollview);
        mRecyclerView = (RecyclerView) findViewById(R.id.wifipay_rv_home);
        tvTitleNumber = (SPTextView) findViewById(R.id.wifipay_home_title_back_text);
        btnBack = (SPRelativeLayout) findViewById(R.id.wifipay_home_title_back);
        tvTitle = (TextView) findViewById(R.id.wifipay_home_title_name);
        btnSetting = (SPRelativeLayout) findViewById(R.id.wifipay_home_title_setting);
        imgSettingPoint = (ImageView) findViewById(R.id.wifipay_home_title_setting_icon);
        // Local only: the setting icon's image depends on the page type, and nothing else needs it
        // afterwards.
        ImageView imageView = (ImageView) findViewById(R.id.wifipay_home_title_setting_img);
        tvHomeConfig = (TextView) findViewById(R.id.wifipay_home_config);
        if (isNewHomePage()) {
            imgAdvertBottom.setVisibility(View.GONE);
            imageView.setImageResource(R.drawable.wifipay_new_home_title_setting);
            setTitleLeftResource(R.drawable.wifipay_new_home_title_back);
            setTitleContentColor(getResources().getColor(R.color.wifipay_color_333333));
            tvTitleNumber.setTextColor(getResources().getColor(R.color.wifipay_color_333333));
            setContentSize(16);
            setStatusBar(true, getResources().getColor(R.color.wifipay_line_c3c3c3));
            setTitleBackgroundColor(getResources().getColor(R.color.wifipay_color_white));
        } else {
            imgAdvertBottom.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.wifipay_home_title_setting);
        }

    }

    @Override
    public void initData() {
        // The progress indicator shown here is dismissed by cacheCallBack, on either success or
        // error.
        showProgress();
        mCategoryList = new ArrayList<SPCategoryBean>();
        headDataList = new ArrayList<SPApplicationBean>();
        moduleAdverts = new ArrayList<SPMAdvertDetailResp>();
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new SPWrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Nested scrolling is disabled so that the surrounding SPObservableScrollView does the
        // scrolling, which is what its scroll listeners rely on.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The three lists are created just above so that the adapter receives the same instances
        // the callbacks later refill.
        mAdapter = new SPHomeRecyclerAdapter(this, headDataList, mCategoryList, moduleAdverts, isNewHomePage(), clickListener, appVersion);
        mRecyclerView.setAdapter(mAdapter);
        // Starts the cached-data chain: the head result in cacheCallBack requests the grid, and on
        // the new page the grid result requests module adverts.
        SPHomeCommonHelper.getHomeHeadData(isNewHomePage(), appVersion, this, cacheCallBack);
        initBroadcast();
        homeTime = System.currentTimeMillis();

        Intent wifipayIntent = getIntent();
        String ext = wifipayIntent.getStringExtra("ext");
        entryHomeSource = SPHomeCommonHelper.parseSource(ext);
        entryHomeChannel = SPHomeCommonHelper.parseChannel(ext);
        //初始化检测维护标识
        initUpgradeConfig();
        //新建会话
        mediatorBack();
        //数据埋点
        toDot();
    }

    /**
     * 首页点击事件
     **/
    private SPHomeClickListener clickListener = new SPHomeClickListener() {
        // Created when the object is constructed, before onCreate, so it already exists when
        // initData hands it to the adapter. The key decides how data is cast: HomeHeadView gives
        // SPApplicationBean, HomeGridView gives SPSubApp, and any other key goes to the advert
        // handler.
        @Override
        public void onClick(View view, Object data, String key, int position, int index) {
            if ("HomeHeadView".equals(key)) {
                headClickAction((SPApplicationBean) data, position, index);
            } else if ("HomeGridView".equals(key)) {
                final SPSubApp subApp = (SPSubApp) data;
                final int itemPosition = position;
                final int itemIndex = index;
                gridClickAction(subApp, itemPosition, itemIndex);
            } else {
                activityClickAction(data, position, index);

            }
        }
    };

    /**
     * 活动点击事件
     *
     * @param entity
     * @param itemPosition
     * @param keyClick
     */
    private void activityClickAction(Object entity, int itemPosition, int keyClick) {
        // Position 0 treats the data as a module advert (SPMAdvertDetailResp, guideUrl); any other
        // position treats it as SPAdvertDetail (landingUrl) and also reports its click URLs. An
        // empty URL still records the click but opens nothing, and a failed login opens nothing.
        String needLogin;
        String guideUrl;
        if (itemPosition == 0) {
            SPMAdvertDetailResp subApp = (SPMAdvertDetailResp) entity;
            needLogin = subApp.needLogin;
            guideUrl = subApp.guideUrl;
            SPHomeCatManager.homeButtonClick(subApp, keyClick, 0);
        } else {
            SPAdvertDetail subApp = (SPAdvertDetail) entity;
            needLogin = subApp.needLogin;
            guideUrl = subApp.landingUrl;
            SPHomeCatManager.homeButtonClick(subApp, keyClick, itemPosition);
            List<String> urlList = subApp.clickUrls;
            if (urlList != null && urlList.size() > 0) {
                SPAdvertUtil.doReport(urlList);
            }
        }
        if (!TextUtils.isEmpty(guideUrl)) {
            if ("Y".equals(needLogin)
                    && !SPModuleServiceManager.getInstance().getAuthService().isLogin()) {
                final String finalUrl = guideUrl;
                SPModuleServiceManager.getInstance().getAuthService().doAppLogin(this, new SPIAuthCallback() {
                    @Override
                    public void onAuthStart() {
                    }

                    @Override
                    public void onAuthSucceed(SPIUser user) {
                        SPWebUtil.startBrowser(SPHomeActivity.this, finalUrl);
                    }

                    @Override
                    public void onAuthFail(SPError error) {
                    }
                });

            } else {
                SPWebUtil.startBrowser(SPHomeActivity.this, guideUrl);
            }
        }
    }

    /**
     * 网格点击
     *
     * @param subApp
     * @param itemPosition
     * @param keyClick
     */
    private void gridClickAction(final SPSubApp subApp, final int itemPosition, final int keyClick) {
        // The click is recorded first. setSubAppType then updates subApp before skipSubApps reads
        // it, either at once or after a successful login when needLogin is "Y".
        if (isNewHomePage()) {
            SPHomeCatManager.homeButtonClick(subApp, itemPosition, keyClick, true);
        } else {
            SPHomeCatManager.homeButtonEvent(subApp, itemPosition);
        }

        SPSubApp.setSubAppType(subApp);
        if ("Y".equals(subApp.needLogin)
                && !SPModuleServiceManager.getInstance().getAuthService().isLogin()) {
            SPModuleServiceManager.getInstance().getAuthService().doAppLogin(this, new SPIAuthCallback() {
                @Override
                public void onAuthStart() {
                }

                @Override
                public void onAuthSucceed(SPIUser user) {
                    // The grid adapter is fetched when login succeeds, not at click time.
                    SPHomeCommonHelper.skipSubApps(SPHomeActivity.this, subApp, itemPosition, mAdapter.getGridAdapter(), true, mKeyServiceInstance, isNewHomePage(), appVersion);
                }

                @Override
                public void onAuthFail(SPError error) {
                }
            });

        } else {
            SPHomeCommonHelper.skipSubApps(SPHomeActivity.this, subApp, itemPosition, mAdapter.getGridAdapter(), true, mKeyServiceInstance, isNewHomePage(), appVersion);
        }
    }

    /**
     * 头部点击
     *
     * @param list
     * @param itemPosition
     * @param keyClick
     */
    private void headClickAction(final SPApplicationBean list, final int itemPosition,
                                 final int keyClick) {
        // A non-empty h5Url opens in the browser; otherwise nativeUrl goes to jumpAction. In both
        // cases a "Y" needLogin without a session waits for a successful login first.
        String h5Url;
        if (!TextUtils.isEmpty(list.h5Url)) {
            h5Url = list.h5Url;
            if ("Y".equals(list.needLogin)
                    && !SPModuleServiceManager.getInstance().getAuthService().isLogin()) {
                final String jumpUrl = h5Url;
                SPModuleServiceManager.getInstance().getAuthService().doAppLogin(SPHomeActivity.this, new SPIAuthCallback() {
                    @Override
                    public void onAuthStart() {
                    }

                    @Override
                    public void onAuthSucceed(SPIUser user) {
                        SPWebUtil.startBrowser(SPHomeActivity.this, jumpUrl);
                    }

                    @Override
                    public void onAuthFail(SPError error) {
                    }
                });
            } else {
                SPWebUtil.startBrowser(SPHomeActivity.this, h5Url);
            }
        } else {
            h5Url = list.nativeUrl;
            if ("Y".equals(list.needLogin)
                    && !SPModuleServiceManager.getInstance().getAuthService().isLogin()) {
                final String jumpUrl = h5Url;
                SPModuleServiceManager.getInstance().getAuthService().doAppLogin(SPHomeActivity.this, new SPIAuthCallback() {
                    @Override
                    public void onAuthStart() {
                    }

                    @Override
                    public void onAuthSucceed(SPIUser user) {
                        SPHomeActivity.this.jumpAction(jumpUrl, appVersion);
                    }

                    @Override
                    public void onAuthFail(SPError error) {
                    }
                });
            } else {
                SPHomeActivity.this.jumpAction(h5Url, appVersion);
            }
        }

        // The click is logged right away with whichever URL was chosen, even when the jump itself
        // is still waiting on an asynchronous login.
        if (isNewHomePage()) {
            SPHomeCatManager.homeButtonClick(list, itemPosition, keyClick, h5Url);
        } else {
            SPHomeCatManager.homeButtonEvent(list, itemPosition);
        }

    }


    @Override
    public void initListener() {
        btnBack.setOnClickListener(this);
        btnSetting.setOnClickListener(this);

        //重写物理按键监听
        mHomeListen = new SPKeyCodeListener(this);
        // Home and long-home both record a physical-home event; a plain home press also tells any
        // visible advert dialog, and recent-apps is ignored.
        mHomeListen.setInterface(new SPKeyCodeListener.KeyFun() {
            @Override
            public void longHome() {
                homeBack();
            }

            @Override
            public void home() {
                homeBack();


                if (isEnterAdvertShow()){
                    enterAdvertDialog.clickHome();
                }

                if (isExitAdvertShow()){
                    exitAdvertDialog.clickHome();
                }
            }

            @Override
            public void recent() {
            }
        });

        if (isNewHomePage()) {
            // On every scroll event, each module advert row reports exposure. The rows start at
            // adapter position 2, so three adverts map to positions 2, 3 and 4.
            mScrollView.setScrollViewListener(new SPScrollViewListener() {
                @Override
                public void onScrollChanged(SPObservableScrollView scrollView,
                                            int x, int y, int oldx, int oldy) {
                    //为设置广告位统计添加曝光率统计
                    for (int i = 0; i < moduleAdverts.size(); i++) {
                        SPIHomePageCommon commonView = (SPIHomePageCommon) mLayoutManager.findViewByPosition(i+2);
                        commonView.addButtonShowSucc();
                    }

                }
            });
        }

    }


    /**
     * Records a physical home press, choosing the analytics call that matches the page type.
     */
    private void homeBack() {
        if (isNewHomePage()) {
            SPAnalyUtils.addHomePagePhyhome(SPHomeActivity.this);
        } else {
            SPAnalyUtils.addButtonEvent(SPHomeActivity.this, "physical_home", "", "");
        }
    }


    @Override
    @AutoDataInstrumented
    public void onClick(View v) {
        // Click tracking runs first, for every view, before the branch on which button was
        // pressed.
        SPAutoTrackApi.trackViewOnClick(v);
        if (v == btnBack) {
            if (isNewHomePage()) {
                SPAnalyUtils.addHomePageReturn(this);
            } else {
                SPAnalyUtils.addButtonEvent(this, "returnButton", "", "");
            }
            // backClick can return false to show the exit advert instead of leaving. When it
            // returns true, onBackPressed runs its own analytics and backClick again.
            if (backClick()) {
                onBackPressed();
            }

        } else if (v == btnSetting) {
            if (isNewHomePage()) {
                SPAnalyUtils.addHomePageSetting(this);
            } else {
                SPAnalyUtils.addButtonEvent(this, "设置", "", "");
            }
            SPIAuthService authService = SPModuleServiceManager.getInstance().getAuthService();
            SPLog.d("AUTH", String.format("isLogin; %b; isInThirdLogin: %b", this.isLogin(), authService.isInThirdLoginProgress()));

            // Without a session, a third-party login that is still in progress makes the tap do
            // nothing, which avoids starting a second login flow; otherwise settings open after a
            // successful login.
            if (!this.isLogin()) {
                if (authService.isInThirdLoginProgress()) {
                    return;
                }

                authService.doAppLogin(SPHomeActivity.this, new SPIAuthCallback() {
                    @Override
                    public void onAuthStart() {
                    }

                    @Override
                    public void onAuthSucceed(SPIUser user) {
                        doSettingAction();
                    }

                    @Override
                    public void onAuthFail(SPError error) {
                    }
                });
            } else {
                doSettingAction();
            }

        }
    }


    /**
     * 跳转到设置界面
     */
    private void doSettingAction() {

        // The settings screen receives appVersion under APP_VERSION_KEY.
        Intent settingIntent = new Intent();
        //传递版本号
        settingIntent.putExtra("APP_VERSION_KEY", appVersion);
        settingIntent.setClass(this, SPSettingActivity.class);
        startActivity(settingIntent);
    }

    @Override
    public void onBackPressed() {
        if (isNewHomePage()) {
            SPAnalyUtils.addHomePageBack(this);
        } else {
            SPAnalyUtils.addButtonEvent(this, "physical_return", "", "");
        }
        // Only leaves when backClick allows it, so a pending exit advert consumes this press.
        if (backClick()) {
            super.onBackPressed();
        }
    }

    /**
     * 判断是否返回，判断有退出广告先调用退出广告
     *
     * @return
     */
    private boolean backClick() {
        // The exit advert is checked first. If it is preloaded and the page is neither in
        // maintenance nor showing an enter advert, it is shown and the press is consumed; the exit
        // dialog's onShow clears the preload so the next press leaves. If it is preloaded but
        // blocked, the reason is recorded and leaving continues.
        if (exitAdvertPreloaded) {
            if (isInMaintenance || isEnterAdvertShow()) {
                if (isInMaintenance) {
                    SPHomeCatManager.dotExitAdvertShowFail(this, "维护页", exitAdvertDetail);
                } else {
                    SPHomeCatManager.dotExitAdvertShowFail(this, "插屏已展示", exitAdvertDetail);
                }
            } else {
                showExitAdvert();
                return false;
            }
        }
        //非自有入口进入时设置返回结果
        if (!TextUtils.equals(entryHomeSource, SPHomeEntryType.OWN.getType())) {
            Intent intent = new Intent();
            intent.putExtra("callback", "homeResult");
            intent.putExtra("param", "cancel");
            setResult(Activity.RESULT_OK, intent);
        }
        return true;
    }


    /**
     * 数据分析
     */
    private void toDot() {
        // Records the home-page entry with the parsed source and the fixed "GRID" label, using the
        // call that matches the page type.
        if (isNewHomePage()) {
            SPAnalyUtils.addHomePageEnter(this, entryHomeSource, "GRID");
        } else {
            SPAnalyUtils.catHomePageUV(this, entryHomeSource, "GRID");
        }

    }


    /*******
     * 下面为初始化检测维护
     * ***********/
    /**
     * 初始化维护数据
     */
    private void initUpgradeConfig() {
        // Missing cache fields default to "" so that maintainCallBack can call equals on
        // versionCache. With no cache, for example, any non-empty server version counts as new and
        // is saved.
        SPHomeConfigResp cacheResp = SPCacheUtil.getInstance().getConfig();
        //读取缓存的维护配置
        if (cacheResp == null || cacheResp.resultObject == null) {
            globalMaintainCache = "";
        } else {
            globalMaintainCache = cacheResp.resultObject.globalMaintain;
        }

        if (cacheResp == null || cacheResp.resultObject == null || TextUtils.isEmpty(cacheResp.resultObject.v)) {
            versionCache = "";
        } else {
            versionCache = cacheResp.resultObject.v;
        }
        //直接开始请求数据,判断版本号来判断是否更新数据
        SPHomeRequestHelper.requestMaintain(versionCache, this);
    }


    /**
     * 新建会话手机统计信息
     */
    private void mediatorBack() {
        //进入新建会话
        SPHomeCommonHelper.createNewSession(this, entryHomeSource, entryHomeChannel);
        // The service instance is looked up by getServiceName and mKeyServiceInstance, and the
        // assert reports a null lookup. When the entry has no valid auth info, adverts start
        // loading at once; otherwise onAuthSucceed or onAuthFail start them.
        Object serviceInstance = SPServiceHelper.getServiceInstance(getServiceName(), mKeyServiceInstance);
        SPAssert.assertTrue("SPServiceHelper.getServiceInstance shouldn't be null. The key is:" + mKeyServiceInstance, serviceInstance != null);
        SPLoginEntryService entry = (SPLoginEntryService) serviceInstance;
        if (entry != null && !entry.containsValidAuthInfo()) {
            uploadUserCount(false);
        }
    }

    /**
     * 登录成功后刷新用户信息
     *
     * @param user
     */
    @Override
    public void onAuthSucceed(SPIUser user) {
        // After login, account info is refreshed, the success is counted and the advert loading in
        // uploadUserCount starts.
        super.onAuthSucceed(user);
        updateUserInfo();
        uploadUserCount(true);

    }

    @Override
    public void onAuthFail(SPError e) {
        super.onAuthFail(e);
        // The error message is shown, and the failure still starts the advert loading through
        // uploadUserCount(false).
        Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        uploadUserCount(false);
    }

    /**
     * The login count is skipped for the cloud wallet, but the cached enter advert and the full
     * advert fetch run in either case.
     */
    private void uploadUserCount(boolean success) {
        //埋点,云钱包不统计登录
        if (!SPWalletConfig.isCloudWallet()) {
            SPHomeCatManager.catLoginUserCount(this, success);
        }
        showCacheEnter();
        getAllAdvert();
    }

    /**
     * 获取缓存插屏  展示插屏广告
     */
    private void showCacheEnter() {
       /*
        * 获取缓存
        */
        SPAdvertSwitchResp advertSwitchCache = (SPAdvertSwitchResp) SPAdvertCache.getCache(this, "advert_switch" + appVersion);
        // Only this cast is guarded: an entry cached with an older type that fails to cast counts
        // as no cached enter advert.
        try {
            enterAdvertCache = (SPAdvertDetail) SPAdvertCache.getCache(this, "enter_advert_cache" + appVersion);
        } catch (Exception e) {
            //低版本缓存报错
            enterAdvertCache = null;
        }
        // Showing needs both a cached advert and a cached switch, and showEnterAdvert must then
        // approve the entry source before the image download starts.
        if (enterAdvertCache != null && advertSwitchCache != null) {
            //广告展示时校验
            if (SPAdvertUtil.showEnterAdvert(this, advertSwitchCache, entryHomeSource)) {
                final String imgUrl = enterAdvertCache.getImgUrl();
                SPLog.i("advertdev","本地缓存的插屏地址（当前展示的)）"+imgUrl);
                if (!TextUtils.isEmpty(imgUrl)) {
                    final long startDownloadTime = System.currentTimeMillis();
                        SPEasyImageLoader.getInstance(SPContextProvider.getInstance().getApplication()).getImage(imgUrl, new SPEasyImageLoader.IImageCallback() {
                            @Override
                            public void onImageResponse(Object response) {
                                if (response != null) {
                                    SPAnalyUtils.addAdvertPicDownload(SPHomeActivity.this, SPAdvertHelper.ADVERT_HOME_ENTER_ID, startDownloadTime, System.currentTimeMillis(), imgUrl, enterAdvertCache.landingUrl, enterAdvertCache.adCode, enterAdvertCache.contentId, enterAdvertCache.contentName);
                                    // advertHelper is assigned by getAllAdvert, which
                                    // uploadUserCount calls right after this method, so an image
                                    // callback that arrives before that assignment skips showing.
                                    if (advertHelper != null) {
                                        //图片加载完成后直接展示插屏
                                        advertHelper.isEnterAdvertLoading = false;
                                        showEnterAdvert(enterAdvertCache);
                                    }
                                } else {
                                    SPAnalyUtils.addAdvertLoadFail(SPHomeActivity.this, SPAdvertHelper.ADVERT_HOME_ENTER_ID, imgUrl, enterAdvertCache.landingUrl, enterAdvertCache.adCode);
                                }
                            }
                        });

                }
            }
        }
    }

    @Override
    public void onSuccess(Object response, Object tag) {
        // Routes fresh responses by tag to the matching handler; unknown tags are ignored.
        if ("HOME_HEAD".equals(tag)) {
            headDataCallBack((SPApplicationResp) response);
        } else if ("HOME_GRID".equals(tag)) {
            homeInfoCallBack((SPHomeInfoResp) response);
        } else if ("IKNOW".equals(tag)) {
            payCodeKnowCallBack((SPPayCodeStatusResp) response);
        } else if ("HOME_CONFIG".equals(tag)) {
            maintainCallBack((SPHomeConfigResp) response);
        } else if ("HOME_ACTIVITY".equals(tag)) {
            moduleAdvertCallBack((SPModuleAdvertsBean) response);
        }
    }

    @Override
    public boolean onError(SPError errorCode, Object tag) {
        // Returns true only for IKNOW and HOME_CONFIG, after handling them; other tags return
        // false with no local handling.
        if ("IKNOW".equals(tag)) {
            payCodeKnowErrorCallBack(errorCode);
            return true;
        }
        if ("HOME_CONFIG".equals(tag)) {
            handleUpgradeConfig();
            return true;
        }

        return false;
    }


    /**
     * The flag and load time are set whenever an element list is present, but only a non-empty
     * list is sorted by pageType into header, money and pay groups. Only a non-empty list replaces
     * the head row and is cached.
     */
    private void headDataCallBack(SPApplicationResp response) {
        if (response.resultObject != null && response.resultObject.elementList != null) {
            response.resultObject.flag = true;
            SPHomeDataCacheUtil.saveTime("appRes");
            if (response.resultObject.elementList.size() > 0) {
                SPStoreFactory.globalStore().set("HOME_HEAD_TIME_KEY", String.valueOf(System.currentTimeMillis()));
                for (SPApplicationBean applicationBean : response.resultObject.elementList) {
                    // For example, an element with pageType WALLET_INDEX joins listHeader and
                    // reaches the head row; WALLET_MONEY goes to listAlipay, and anything else
                    // goes to listPay.
                    if (applicationBean.pageType.equals(SPSettingType.WALLET_INDEX.name())) {
                        response.resultObject.listHeader.add(applicationBean);
                    } else if (applicationBean.pageType.equals(SPSettingType.WALLET_MONEY.name())) {
                        response.resultObject.listAlipay.add(applicationBean);
                    } else {
                        response.resultObject.listPay.add(applicationBean);
                    }
                }
                headDataList.clear();
                headDataList.addAll(response.resultObject.listHeader);
                // Only adapter position 0 is refreshed, since only the head data changed.
                mAdapter.notifyItemChanged(0);
                response.version = appVersion;
                SPCacheHelper.saveCacheResponse("head_data_" + appVersion, SPJsonUtil.toJson(response).getBytes());
            }
        }
    }


    /**
     * An empty or null advert list keeps the current adverts and is not cached, but the adapter is
     * still notified.
     */
    private void moduleAdvertCallBack(SPModuleAdvertsBean response) {
        if (response.moduleAdverts != null && response.moduleAdverts.size() > 0) {
            moduleAdverts.clear();
            moduleAdverts.addAll(response.moduleAdverts);
            SPStoreFactory.globalStore().set("HOME_ACTIVITY_TIME_KEY", String.valueOf(System.currentTimeMillis()));
            response.version = appVersion;
            SPCacheHelper.saveCacheResponse("activity_data_" + appVersion, SPJsonUtil.toJson(response).getBytes());
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A status is stored only when resultCode is non-empty; otherwise the analytics record an
     * empty status.
     */
    private void payCodeKnowCallBack(SPPayCodeStatusResp response) {
        long stopTime = System.currentTimeMillis();
        String resultStatus = "";
        if (response != null && !TextUtils.isEmpty(response.resultCode)) {
            resultStatus = response.getStatus();
            SPHomeDataCacheUtil.saveTime("payCodeKnow");
            SPStorageUtil.setPayCodeKnowStatus(this, response.getStatus());
        }
        SPAnalyUtils.addIknowStatus(this, startTime, stopTime, resultStatus);
    }

    private void payCodeKnowErrorCallBack(SPError errorCode) {
        long stopTime = System.currentTimeMillis();
        String resultStatus = errorCode.getMessage();
        SPAnalyUtils.addIknowStatus(this, startTime, stopTime, resultStatus);
    }

    /**
     * An empty category list changes nothing. On the new page the adapter is not notified here,
     * while the cache write and timestamp run on the pool thread.
     */
    private void homeInfoCallBack(SPHomeInfoResp response) {
        if (response.resultObject != null && response.resultObject.categoryList != null && response.resultObject.categoryList.size() > 0) {
            mCategoryList.clear();
            mCategoryList.addAll(response.resultObject.categoryList);
            mAdapter.setShowType(response.resultObject.showType);
            if (!isNewHomePage()) {
                mAdapter.notifyDataSetChanged();
            }
            SPThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    SPStoreFactory.globalStore().set("HOME_GRID_TIME_KEY", String.valueOf(System.currentTimeMillis()));
                    response.version = appVersion;
                    SPCacheHelper.saveCacheResponse("grid_data_" + appVersion, SPJsonUtil.toJson(response).getBytes());
                }
            });
        }
    }

    private void maintainCallBack(SPHomeConfigResp response) {
        // A server version that differs from versionCache means a new config: it is saved and its
        // globalMaintain decides maintenance. With an equal version, for example "3" on both
        // sides, the cached flag is used. In both cases only "1" sets maintenance.
        if (!versionCache.equals(response.resultObject.v)) {
            SPCacheUtil.getInstance().setConfig(response);
            if ("1".equals(response.resultObject.globalMaintain)) {
                isInMaintenance = true;
            }
        } else {
            if ("1".equals(globalMaintainCache)) {
                isInMaintenance = true;
            }
        }
        handleUpgradeConfig();

    }


    /**
     * Does nothing unless maintenance was set. Otherwise it shows the reminder text and title,
     * hides settings and the list, and closes any visible advert dialog.
     */
    public void handleUpgradeConfig() {
        if (isInMaintenance) {
            tvHomeConfig.setVisibility(View.VISIBLE);
            setTitleLeftText("");
            tvTitle.setText(R.string.wifipay_remindertitle);
            btnSetting.setVisibility(View.INVISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            if (isEnterAdvertShow()) {
                enterAdvertDialog.dismissAndStopTime();
            }
            if (isExitAdvertShow()) {
                exitAdvertDialog.dismiss();
            }

        }

    }


    /**
     * The login receiver goes through LocalBroadcastManager, so only in-app broadcasts of that
     * action trigger updateUserInfo.
     */
    private void initBroadcast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_WALLET_LOGIN_SUCCEED");
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateUserInfo();
            }
        };
        localBroadcastManager.registerReceiver(loginReceiver, intentFilter);


        IntentFilter networkFilter = new IntentFilter();
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        networkFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Listens for connectivity, Wi-Fi state and Wi-Fi network changes; the receiver reports
        // them through onNetWorkChange.
        mNetWorkStateReceiver = new SPNetWorkStateReceiver();
        mNetWorkStateReceiver.setNetWorkListener(this);
        registerReceiver(mNetWorkStateReceiver, networkFilter);

        //需要监听请求结果的接口路径
        List<String> serviceUrlList = new ArrayList<>();
        serviceUrlList.add("/payment/unifiedpay/authorize.htm");
        serviceUrlList.add("/payment/receiveOrder.htm");
        serviceUrlList.add("/payment/unifiedpay.htm");
        serviceUrlList.add("/deposit/receiveOrder.htm");
        serviceUrlList.add("/withdraw/receiveOrder.htm");
        serviceUrlList.add("/trans/cardTrans.htm");
        // Successful requests to these six paths reach onRequestSuccess, which decides whether the
        // balance needs a refresh.
        SPNetMonitorCenter.getInstance().registerMonitor(this, serviceUrlList);
    }


    /**
     * Network state has changed
     *
     * @param netWorkState network state
     */
    @Override
    public void onNetWorkChange(int netWorkState) {
        // Only state values 0 and 1 reload data; any other value is ignored.
        if (netWorkState == 0 || netWorkState == 1) {
            receiverNetStart();
        }
    }

    private void receiverNetStart() {
        // Reloads the grid, and module adverts on the new page, through cacheCallBack, so the
        // results go through the same handling as the start-up chain.
        SPHomeCommonHelper.getLoadGridData("INDEX", isNewHomePage(), appVersion, this, cacheCallBack);
        if (isNewHomePage()) {
            SPHomeCommonHelper.getModuleAdverts(this, cacheCallBack);
        }

    }

    /**
     * Returns false when no auth service is available, instead of dereferencing null.
     */
    private boolean isLogin() {
        SPIAuthService authService = SPModuleServiceManager.getInstance().getAuthService();
        if (authService != null) {
            return authService.isLogin();
        }
        return false;
    }


    /**
     * 获取所有广告
     */
    private void getAllAdvert() {
        // Each loaded advert is passed with its id to handleAdvertDetail, which decides where it
        // goes.
        advertHelper = new SPAdvertHelper(this, new SPAdvertImageListener() {
            @Override
            public void onLoadSuccess(String id, SPAdvertDetail advertInfo) {
                //广告数据回调
                handleAdvertDetail(id, advertInfo);
            }
        });
        //处理首页广告
        advertHelper.handleHomeAdvert(entryHomeSource, homeTime, isNewHomePage());
    }

    /**
     * 当广告请求回来之后，下属方法 处理广告信息
     *
     * @param advertId     广告ID
     * @param advertDetail 返回的广告信息
     */
    private void handleAdvertDetail(final String advertId, final SPAdvertDetail advertDetail) {
        // A null detail is dropped. Notice, bottom, enter and exit ids each follow their own path,
        // and any other id is ignored.
        if (advertDetail == null) {
            return;
        }
        if (SPAdvertHelper.ADVERT_HOME_NOTICE_ID.equals(advertId)) {
            if (!TextUtils.isEmpty(advertDetail.content) && mAdapter != null) {
                //跑马灯
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.startMarquee(advertDetail);
                    }
                });
            }
        } else if (SPAdvertHelper.ADVERT_HOME_BOTTOM_ID.equals(advertId)) {
            //底部广告(新首页不展示)
            if (!isNewHomePage()) {
                notifyAdvert(advertDetail);
            }
        } else if (SPAdvertHelper.ADVERT_HOME_ENTER_ID.equals(advertId)
                || SPAdvertHelper.ADVERT_HOME_EXIT_ID.equals(advertId)) {
            final String imgUrl = advertDetail.getImgUrl();
            if (!TextUtils.isEmpty(imgUrl)) {
                final long startDownloadTime = System.currentTimeMillis();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SPEasyImageLoader.getInstance(SPContextProvider.getInstance().getApplication()).getImage(imgUrl, new SPEasyImageLoader.IImageCallback() {
                            @Override
                            public void onImageResponse(Object response) {
                                if (response != null) {
                                    SPAnalyUtils.addAdvertPicDownload(SPHomeActivity.this, advertId, startDownloadTime, System.currentTimeMillis(),
                                            imgUrl, advertDetail.landingUrl, advertDetail.adCode, advertDetail.contentId, advertDetail.contentName);
                                    // A loaded exit image only marks the exit advert as preloaded
                                    // for backClick. A loaded enter image is shown only when no
                                    // cached enter advert exists, which keeps a second enter
                                    // dialog from appearing.
                                    if (SPAdvertHelper.ADVERT_HOME_EXIT_ID.equals(advertId)) {
                                        advertHelper.isExitAdvertLoading = false;
                                        setExitAdvertState(advertDetail);
                                    } else if (enterAdvertCache == null) {
                                        //没有缓存插屏时直接展示
                                        advertHelper.isEnterAdvertLoading = false;
                                        showEnterAdvert(advertDetail);
                                    }
                                } else {
                                    SPAnalyUtils.addAdvertLoadFail(SPHomeActivity.this, advertId, imgUrl, advertDetail.landingUrl, advertDetail.adCode);
                                }
                            }
                        });
                    }
                });


            }
        }
    }

    private void notifyAdvert(final SPAdvertDetail advertDetail) {
        SPAdvertImageView.AdvertImageShowListener showListener = new SPAdvertImageView.AdvertImageShowListener() {
            @Override
            public void onShow() {
                handleInScreen();
            }
        };
        // The bottom view's show callback starts the exposure check in handleInScreen.
        if (imgAdvertBottom != null) {
            imgAdvertBottom.notifyAdvert(advertDetail, showListener);
        }

    }

    /**
     * 处理底部广告一次性曝光的问题
     */
    private void handleInScreen() {
        // After 500 ms, exposure is reported at once if the bottom advert is visible. Otherwise a
        // scroll listener reports it on the first scroll that brings the advert into view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isVisibleInScreen()) {
                    imgAdvertBottom.statInScreen();
                } else {
                    mScrollView.setScrollViewListener(new SPScrollViewListener() {
                        @Override
                        public void onScrollChanged(SPObservableScrollView scrollView,
                                                    int x, int y, int oldx, int oldy) {
                            if (isVisibleInScreen()) {
                                imgAdvertBottom.statInScreen();
                            }
                        }
                    });
                }
            }
        }, 500);


    }

    /**
     * 判断底部广告是否展示了
     *
     * @return
     */
    private boolean isVisibleInScreen() {
        // Returns false when the view is missing or not visible; otherwise getLocalVisibleRect
        // returns whether any part of the advert is visible on screen.
        if (imgAdvertBottom != null && imgAdvertBottom.isVisible()) {
            Rect rect = new Rect();
            mScrollView.getHitRect(rect);
            return imgAdvertBottom.getLocalVisibleRect(rect);
        }
        return false;
    }

    private void setExitAdvertState(SPAdvertDetail exitAdvertDetail) {
        // Stores the detail for showExitAdvert and arms the back-press check in backClick.
        this.exitAdvertDetail = exitAdvertDetail;
        exitAdvertPreloaded = true;
    }

    private void showEnterAdvert(SPAdvertDetail advertDetail) {
        // The enter advert is suppressed during maintenance, while the exit dialog shows, or after
        // the page has stopped, and the reasons are recorded instead.
        if (isInMaintenance || isExitAdvertShow() || isJumped) {
            SPHomeCatManager.showEnterAdvertDot(this, isInMaintenance, isJumped, isExitAdvertShow(), enterAdvertDetail);
        } else {
            enterAdvertDialog = SPEnterAdvertDialogFragment.newInstance(advertDetail, new SPAdvertDialogListener() {
                @Override
                public void onShow() {
                    // The show time is saved only if the activity is not finishing.
                    if (!SPHomeActivity.this.isFinishing()) {
                        SPAdvertUtil.saveEnterAdvertTime(SPHomeActivity.this);
                    }
                }

                @Override
                public void onJump(String landUrl) {
                    // The landing page opens only while the user is still on this page.
                    if (!TextUtils.isEmpty(landUrl) && !isJumped) {
                        SPWebUtil.startBrowser(SPHomeActivity.this, landUrl);
                    }
                }
            });
            enterAdvertDialog.setNewHomePage(isNewHomePage());
            enterAdvertDialog.show(getFragmentManager(), "EnterAdvertDialog");
        }
    }


    private void showExitAdvert() {
        exitAdvertDialog = SPExitAdvertDialogFragment.newInstance(exitAdvertDetail, new SPAdvertDialogListener() {
            @Override
            public void onShow() {
                // Clearing the preload flag here makes the next back press leave instead of
                // showing the exit advert again.
                SPAdvertUtil.saveExitAdvertTime(SPHomeActivity.this);
                exitAdvertPreloaded = false;
            }

            @Override
            public void onJump(String landUrl) {
                if (!TextUtils.isEmpty(landUrl)) {
                    SPWebUtil.startBrowser(SPHomeActivity.this, landUrl);
                }
            }
        });
        exitAdvertDialog.setNewHomePage(isNewHomePage());
        exitAdvertDialog.show(getFragmentManager(), "ExitAdvertDialog");
    }

    private boolean isEnterAdvertShow() {
        // False until a dialog has been created; after that it reflects whether that dialog is
        // showing.
        return enterAdvertDialog != null && enterAdvertDialog.isShowing();
    }

    private boolean isExitAdvertShow() {
        return exitAdvertDialog != null && exitAdvertDialog.isShowing();
    }

    //是否新版首页
    public boolean isNewHomePage() {
        return isNewHomePage;
    }

    @Override
    public void onRequestSuccess(Object response, String operation) {
        SPLog.d("requestKey===", operation);
        // For unified pay, only a CONFIRM_WITHOUT_PWD authentication type marks the balance for
        // refresh. For example, a password-confirmed payment returns early, and every other
        // monitored path always sets the flag.
        if ("/payment/unifiedpay.htm".equals(operation)) {
            SPCashierRespone cashierRespone = (SPCashierRespone) response;
            if (!"CONFIRM_WITHOUT_PWD".equals(cashierRespone.getResultObject().getAuthenticationType())) {
                return;
            }
        }
        needRefreshBalance = true;
    }

    @Override
    public void onRequestFail(SPError error, String operation) {

    }

    @NonNull
    @Override
    protected String getServiceName() {
        // Used with mKeyServiceInstance in mediatorBack to look up the login entry service.
        return "SERVICE_KEY_HOME_SERVICE";
    }

    /**
     * 缓存数据的回调
     */
    private SPRequestCallBack cacheCallBack = new SPRequestCallBack() {
        // Each result dismisses the progress indicator. The head step requests the grid with this
        // same callback, and on the new page the grid step requests module adverts, so cached data
        // arrives in that order.
        @Override
        public void onSuccess(Object response, Object tag) {
            dismissProgress();
            if ("HOME_HEAD".equals(tag)) {
                SPApplicationResp listResp = (SPApplicationResp) response;
                if (listResp.resultObject != null && listResp.resultObject.elementList != null) {
                    listResp.resultObject.flag = true;
                    SPHomeDataCacheUtil.saveTime("appRes");
                    if (listResp.resultObject.elementList.size() > 0) {
                        headDataList.clear();
                        headDataList.addAll(listResp.resultObject.listHeader);
                    }
                }
                // The balance is filled only for a logged-in user: first from the personal store,
                // and if that is empty from the last balance fetched in memory.
                if (isLogin()) {
                    String balance = SPStoreFactory.createPersonalStore().get("sp_balance_key");
                    if (!TextUtils.isEmpty(balance)) {
                        mAdapter.setBalance(balance);
                    } else {
                        if (!TextUtils.isEmpty(SPHomeActivity.this.balance)) {
                            mAdapter.setBalance(SPHomeActivity.this.balance);
                        }
                    }
                }
                // Passing this callback means the grid result also returns here, continuing the
                // chain.
                SPHomeCommonHelper.getLoadGridData("INDEX", isNewHomePage(), appVersion, SPHomeActivity.this, this);
            } else if ("HOME_GRID".equals(tag)) {
                SPHomeInfoResp response1 = (SPHomeInfoResp) response;
                if (response1.resultObject != null && response1.resultObject.categoryList != null && response1.resultObject.categoryList.size() > 0) {
                    mCategoryList.clear();
                    mCategoryList.addAll(response1.resultObject.categoryList);
                    mAdapter.setShowType(response1.resultObject.showType);
                    if (!isNewHomePage()) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                if (isNewHomePage()) {
                    SPHomeCommonHelper.getModuleAdverts(SPHomeActivity.this, this);
                }
            } else if ("HOME_ACTIVITY".equals(tag)) {
                SPModuleAdvertsBean response1 = (SPModuleAdvertsBean) response;
                // An empty cached advert list leaves the current adverts and the adapter
                // unchanged.
                if (response1.moduleAdverts != null && response1.moduleAdverts.size() > 0) {
                    moduleAdverts.clear();
                    moduleAdverts.addAll(response1.moduleAdverts);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public boolean onError(SPError errorCode, Object tag) {
            // An error in any step still dismisses the progress indicator but does not start the
            // next step of the chain.
            dismissProgress();
            return false;
        }
    };
}
