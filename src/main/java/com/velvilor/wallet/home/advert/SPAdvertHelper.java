/*
 * Decides which home-page advert slots to load and hands each loaded advert to the listener.
 * handleHomeAdvert first reads the cached switch response; if that cache is older than one hour or
 * cannot be read, requestAdvertSwitch fetches and caches a fresh one. handleHomeAdvertSwitch then
 * collects the open slots. When the switch came from cache, it serves each slot from the per-slot
 * detail cache; the remaining slots are batched into one getAdvertDetail request, whose results
 * are cached and forwarded through handleAdvertDetail. handleAdvert runs the same check for a
 * single slot, using only cached switch data. The source, entry time and page flag stored by
 * handleHomeAdvert are read later by the asynchronous callbacks.
 */
package com.velvilor.wallet.home.advert;

import android.content.Context;

import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.base.net.SPNetHelper;
import com.velvilor.wallet.base.net.cache.SPGenericCacheCallback;
import com.velvilor.wallet.bizbase.helper.SPHostAppHelper;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIUser;
import com.velvilor.wallet.home.advert.util.SPAdvertCache;
import com.velvilor.wallet.home.advert.util.SPAdvertUtil;
import com.velvilor.wallet.home.advert.widget.SPAdvertImageListener;
import com.velvilor.wallet.home.bean.SPAdvertDetail;
import com.velvilor.wallet.home.request.SPAdvertListReq;
import com.velvilor.wallet.home.request.SPAdvertSwitchReq;
import com.velvilor.wallet.home.response.SPAdvertContentsResp;
import com.velvilor.wallet.home.response.SPAdvertDetailResp;
import com.velvilor.wallet.home.response.SPAdvertSwitchResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告获取处理入口
 */
public class SPAdvertHelper {
    /**
     * 广告位ID
     */
    public static final String ADVERT_HOME_EXIT_ID = SPHostAppHelper.isLX() ? "LXandroid_11" : "android_11";
    /**
     * Each slot id gets the LX prefix when isLX returns true; the choice is fixed once, when the
     * class is initialised.
     */
    public static final String ADVERT_HOME_ENTER_ID = SPHostAppHelper.isLX() ? "LXandroid_12" : "android_12";
    public static final String ADVERT_HOME_NOTICE_ID = SPHostAppHelper.isLX() ? "LXandroid_13" : "android_13";
    public static final String ADVERT_HOME_BOTTOM_ID = SPHostAppHelper.isLX() ? "LXandroid_14" : "android_14";
    public static final String ADVERT_REMAIN_BOTTOM_ID = SPHostAppHelper.isLX() ? "LXandroid_15" : "android_15";
    public static final String ADVERT_DEPOSIT_BOTTOM_ID = SPHostAppHelper.isLX() ? "LXandroid_16" : "android_16";
    public static final String ADVERT_WITHDRAW_BOTTOM_ID = SPHostAppHelper.isLX() ? "LXandroid_17" : "android_17";
    public static final String ADVERT_TRANSFER_BOTTOM_ID = SPHostAppHelper.isLX() ? "LXandroid_18" : "android_18";
    public static final String ADVERT_BANKCARD_LIST_BOTTOM_ID = SPHostAppHelper.isLX() ? "LXandroid_19" : "android_19";
    public static final String ADVERT_HOME_EXIT_ABANDON_ID = SPHostAppHelper.isLX() ? "LXandroid_20" : "android_20";

    /**
     * 是否正在加载首页插屏广告、退出Wifi钱包广告
     */
    public boolean isEnterAdvertLoading = false;
    /**
     * Set to true in handleHomeAdvertSwitch when the enter or exit slot is queued for loading;
     * this class only ever sets them to true.
     */
    public boolean isExitAdvertLoading = false;

    private Context context;
    private String entryHomeSource;
    private long homeTime;

    private SPAdvertImageListener listener;

    /**
     * Selects the reTjVersion parameter that getAdvertDetail sends: B when true, A otherwise.
     */
    private boolean isNewHomePage;

    /**
     * 首页插屏缓存
     */
    public static final String ENTER_ADVERT_CACHE_KEY = "enter_advert_cache1.0.16";

    /**
     * 广告开关接口返回的时间
     */
    private long endReqSwitchTime;

    public SPAdvertHelper(Context context, SPAdvertImageListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 首页广告集合接口
     *
     * @param entryHomeSource 页面来源
     * @param homeTime        进入首页的时间
     */
    public void handleHomeAdvert(String entryHomeSource, long homeTime, boolean isNewHomePage) {
        // Without a context nothing is stored or requested; the later steps repeat this check
        // because they run inside asynchronous callbacks.
        if (context == null) {
            return;
        }
        // Stored for the callbacks: showEnterAdvert receives entryHomeSource, homeTime feeds the
        // timing log in requestAdvertSwitch, and getAdvertDetail reads isNewHomePage.
        this.entryHomeSource = entryHomeSource;
        this.homeTime = homeTime;
        this.isNewHomePage = isNewHomePage;
        final SPAdvertSwitchReq request = new SPAdvertSwitchReq();
        // The same file name is used by the network request and by handleAdvert, so all three
        // share one switch cache.
        String cacheFile = "advert_switch1.0.16";
        request.setCustomCacheFilename(cacheFile);
        request.buildCacheCall().loadAsync(new SPGenericCacheCallback<SPAdvertSwitchResp>() {
            @Override
            public void onCache(SPAdvertSwitchResp data, Object obj) {
                // 3600000 ms is one hour. An older cache is refreshed from the network instead of
                // being used, and a failed cache read also goes to the network.
                if (SPAdvertCache.isCacheExpire("advert_switch1.0.16", 3600000L)) {
                    requestAdvertSwitch();
                } else {
                    handleHomeAdvertSwitch(data, false);
                }
            }

            @Override
            public void onFail(SPError errType, Object obj) {
                requestAdvertSwitch();
            }
        });
    }

    /**
     * 请求广告开关接口
     */
    private void requestAdvertSwitch() {
        if (context == null) {
            return;
        }
        // startTime is captured before the request, so the timing log, the timing event and the
        // saved switch time all measure from the same point.
        final long startTime = System.currentTimeMillis();
        SPLog.i("--->>>time", "1.进首页到开始请求广告开关的耗时:" + (startTime - homeTime));

        SPAdvertSwitchReq request = new SPAdvertSwitchReq();
        //上传memberID
        SPIUser spIUser = SPModuleServiceManager.getInstance().getAuthService().getUserInfo();
        if (spIUser != null) {
            request.addParam("memberId", spIUser.getMemberId());
        }

        String cacheFile = "advert_switch1.0.16";
        request.setCustomCacheFilename(cacheFile);
        request.buildNetCall().sendAsync(new SPGenericNetCallback<SPAdvertSwitchResp>() {
            @Override
            public void onSuccess(SPAdvertSwitchResp data, Object obj) {
                endReqSwitchTime = System.currentTimeMillis();
                SPLog.i("--->>>time", "2.请求广告开关接口的耗时(OK):" + (endReqSwitchTime - startTime));
                //广告开关请求耗时埋点
                SPAdvertUtil.dotReqSwitchTime(context, startTime, data);
                // Only a successful response refreshes the saved switch time and cache. Passing
                // isNetGet as true makes handleHomeAdvertSwitch bypass the detail cache, so every
                // open slot is requested fresh.
                if (data.isSuccessful()) {
                    SPAdvertUtil.saveAdvertSwitchCache(startTime);
                    SPAdvertCache.saveCache(context, "advert_switch1.0.16", data);
                    handleHomeAdvertSwitch(data, true);
                }
            }

            @Override
            public boolean onError(SPError errType, Object obj) {
                // Codes in the general network error list return false before any timing is
                // logged; other errors record the end time, log it, and return true.
                if (SPNetHelper.getGeneralNetErrorCodeList().contains(errType.getCode())) {
                    return false;
                }
                endReqSwitchTime = System.currentTimeMillis();
                SPLog.i("--->>>time", "2.请求广告开关接口的耗时(Err):" + (endReqSwitchTime - startTime));
                return true;
            }
        });
    }


    /**
     * 判断广告开关是否打开
     *
     * @param response 广告开关请求接口返回
     */
    private void handleHomeAdvertSwitch(SPAdvertSwitchResp response, boolean isNetGet) {
        if (context == null) {
            return;
        }
        // Slots are queued in the order enter, notice, bottom, exit, exit-abandon, and this is
        // also the order of the adCodes sent in the batch request.
        List<String> needReqAdvertIdList = new ArrayList<>();
        if (SPAdvertUtil.isOpen(response, ADVERT_HOME_ENTER_ID)) {
            // The enter and exit slots need a second check beyond the switch, and their loading
            // flags are set only when it passes.
            if (SPAdvertUtil.showEnterAdvert(context, response, entryHomeSource)) {
                isEnterAdvertLoading = true;
                needReqAdvertIdList.add(ADVERT_HOME_ENTER_ID);
            }
        }
        if (SPAdvertUtil.isOpen(response, ADVERT_HOME_NOTICE_ID)) {
            needReqAdvertIdList.add(ADVERT_HOME_NOTICE_ID);
        }
        if (SPAdvertUtil.isOpen(response, ADVERT_HOME_BOTTOM_ID)) {
            needReqAdvertIdList.add(ADVERT_HOME_BOTTOM_ID);
        }
        if (SPAdvertUtil.isOpen(response, ADVERT_HOME_EXIT_ID)) {
            if (SPAdvertUtil.showExitAdvert(context, response)) {
                isExitAdvertLoading = true;
                needReqAdvertIdList.add(ADVERT_HOME_EXIT_ID);
            }
        }
        if (SPAdvertUtil.isOpen(response, ADVERT_HOME_EXIT_ABANDON_ID)) {
            needReqAdvertIdList.add(ADVERT_HOME_EXIT_ABANDON_ID);
        }

        if (needReqAdvertIdList.size() > 0) {
            List<String> needRequestIds = new ArrayList<>();
            for (String adId : needReqAdvertIdList) {
                //网络读取不需要走缓存
                if (isNetGet) {
                    needRequestIds.add(adId);
                    continue;
                }
                //拿广告缓存
                SPAdvertDetail advertDetail = SPAdvertUtil.getAdvertDetailCache(context, adId);
                if (advertDetail == null) {
                    needRequestIds.add(adId);
                } else {
                    handleAdvertDetail(advertDetail);
                }
            }
            // All missing slots go out together in a single request.
            if (needRequestIds.size() > 0) {
                getAdvertDetail(needRequestIds);
            }
        }
    }

    /**
     * 确认广告开关是否打开
     *
     * @param advertId 需要请求的广告位id
     */
    public void handleAdvert(final String advertId) {
        if (context == null) {
            return;
        }
        SPAdvertSwitchReq request = new SPAdvertSwitchReq();
        String cacheFile = "advert_switch1.0.16";
        request.setCustomCacheFilename(cacheFile);
        request.buildCacheCall().loadAsync(new SPGenericCacheCallback<SPAdvertSwitchResp>() {
            @Override
            public void onCache(SPAdvertSwitchResp data, Object obj) {
                // Unlike handleHomeAdvert, an expired or unreadable switch cache here leads to no
                // request at all, and a closed slot is simply ignored.
                if (!SPAdvertCache.isCacheExpire("advert_switch1.0.16", 3600000L)) {  //使用广告开关缓存
                    if (data != null && SPAdvertUtil.isOpen(data, advertId)) {
                        SPAdvertDetail detail = SPAdvertUtil.getAdvertDetailCache(context, advertId);
                        if (detail == null) { //如果没有广告详情缓存，就进行网络请求
                            List<String> request = new ArrayList<>();
                            request.add(advertId);
                            getAdvertDetail(request);
                        } else {
                            handleAdvertDetail(detail);
                        }
                    }
                }
            }

            @Override
            public void onFail(SPError errType, Object obj) {
            }
        });
    }

    /**
     * 根据广告Id获取广告详情接口
     *
     * @param advertIdArrayReq 需要获取的广告位id
     */
    private void getAdvertDetail(List<String> advertIdArrayReq) {
        if (context == null || advertIdArrayReq == null || advertIdArrayReq.size() < 1) {
            return;
        }
        final long startTime = System.currentTimeMillis();
        //请求广告埋点
        SPAdvertUtil.dotReqAdvert(context, advertIdArrayReq);
        final SPAdvertListReq request = new SPAdvertListReq();
        // listToString joins the slot ids into the single adCodes parameter.
        request.addParam("adCodes", SPAdvertUtil.listToString(advertIdArrayReq));
        request.addParam("reTjVersion", isNewHomePage ? "B" : "A");
        //上传memberID
        SPIUser spIUser = SPModuleServiceManager.getInstance().getAuthService().getUserInfo();
        if (spIUser != null) {
            request.addParam("memberId", spIUser.getMemberId());
        }
        request.setCustomCacheFilename("advert_detail");
        request.buildNetCall().sendAsync(new SPGenericNetCallback<SPAdvertContentsResp>() {
            @Override
            public void onSuccess(SPAdvertContentsResp data, Object obj) {
                SPAdvertUtil.dotReqAdvertResult(context, advertIdArrayReq, data);
                // An unsuccessful response delivers nothing to the listener. A successful one with
                // no contents still records a timing event, with a null advert.
                if (data.isSuccessful()) {
                    if (data.contents != null && data.contents.size() > 0) {
                        for (SPAdvertDetailResp detail : data.contents) {
                            // Only the first ad of each content entry is used, and entries without
                            // ads are skipped.
                            if (detail == null || detail.ads == null || detail.ads.size() <= 0) {
                                continue;
                            }
                            // The enter-slot ad is stored twice: under ENTER_ADVERT_CACHE_KEY, and
                            // in the per-slot detail cache that handleHomeAdvertSwitch and
                            // handleAdvert read.
                            if (ADVERT_HOME_ENTER_ID.equals(detail.ads.get(0).adCode)) {
                                SPAdvertCache.saveCache(context, ENTER_ADVERT_CACHE_KEY, detail.ads.get(0));
                            }
                            SPAdvertUtil.saveAdvertDetailCache(context, detail.ads.get(0));
                            if (detail.adCode.equals(ADVERT_HOME_ENTER_ID)) {
                                SPLog.i("advert_tester", "插屏新请求的地址" + detail.ads.get(0).getImgUrl());
                            }
                            // Each ad is delivered as soon as it is cached, so one batch can call
                            // the listener several times.
                            handleAdvertDetail(detail.ads.get(0));
                            SPAdvertUtil.dotReqAdvertTime(context, detail.ads.get(0), startTime, "SUCCESS");
                        }
                    } else {
                        SPAdvertUtil.dotReqAdvertTime(context, null, startTime, "SUCCESS");
                    }
                }
            }

            @Override
            public boolean onError(SPError errType, Object obj) {
                // As in requestAdvertSwitch, general network errors return false without recording
                // the failure event.
                if (SPNetHelper.getGeneralNetErrorCodeList().contains(errType.getCode())) {
                    return false;
                }
                SPAdvertUtil.dotReqAdvertTimeErr(context, advertIdArrayReq, startTime, "FAIL");
                return true;
            }
        });
    }

    /**
     * 处理广告详情,将对象回调出去给上层做处理
     *
     * @param advertDetail 广告详情
     */
    private void handleAdvertDetail(SPAdvertDetail advertDetail) {
        // With no listener the detail is dropped; adCode is passed with it so a single listener
        // can tell the slots apart.
        if (listener != null) {
            listener.onLoadSuccess(advertDetail.adCode, advertDetail);
        }
    }
}
