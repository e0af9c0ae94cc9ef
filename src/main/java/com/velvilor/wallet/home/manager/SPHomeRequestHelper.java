/*
 * Builds and sends the home screen's network requests and forwards each result or error unchanged
 * to a SPRequestCallBack. Each request is tagged with one of the string constants.
 * SPHomeCommonHelper uses the same constants when handing cached data to its cache callbacks, so
 * one receiver can tell the sections apart. When an auth service and a user are available, the
 * user's outToken or memberId is added; otherwise the request is sent without it. Every onError
 * forwards the error and returns true.
 */
package com.velvilor.wallet.home.manager;

import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.net.SPGenericNetCallback;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIUser;
import com.velvilor.wallet.bizbase.request.SPQueryConfigReq;
import com.velvilor.wallet.bizbase.response.SPHomeConfigResp;
import com.velvilor.wallet.home.code.iface.SPRequestCallBack;
import com.velvilor.wallet.home.request.SPHomeGridReq;
import com.velvilor.wallet.home.request.SPHomeHeadReq;
import com.velvilor.wallet.home.request.SPQueryModuleListReq;
import com.velvilor.wallet.home.response.SPApplicationResp;
import com.velvilor.wallet.home.response.SPHomeInfoResp;
import com.velvilor.wallet.home.response.SPModuleAdvertsBean;

/**
 * 首页相关的网络请求
 */
public class SPHomeRequestHelper {
    public static final String HOME_CONFIG = "HOME_CONFIG";
    public static final String HOME_HEAD = "HOME_HEAD";
    public static final String HOME_ACTIVITY = "HOME_ACTIVITY";
    public static final String HOME_GRID = "HOME_GRID";
    public static final String QUERY_INFO = "QUERY_INFO";

    //判断是否维护
    public static void requestMaintain(String version, final SPRequestCallBack callBack) {
        // Queries the home config with the version sent as "v" and forwards the SPHomeConfigResp.
        SPQueryConfigReq req = new SPQueryConfigReq();
        req.addParam("v", version);
        req.setTag(HOME_CONFIG);
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPHomeConfigResp>() {
            @Override
            public void onSuccess(SPHomeConfigResp resp, Object tag) {
                callBack.onSuccess(resp, tag);
            }

            @Override
            public boolean onError(SPError error, Object tag) {
                callBack.onError(error, tag);
                return true;
            }
        });
    }

    /**
     * 请求首页tab区数据数据
     */
    public static void requestHomeHeadData(String timestamp, String appVersion, final SPRequestCallBack callBack) {
        // SPHomeCommonHelper sends an empty timestamp when it has no stamped or real cached data,
        // and the cached result's timestamp otherwise.
        SPHomeHeadReq req = new SPHomeHeadReq();
        req.addParam("timestamp", timestamp);
        req.addParam("appVersion", appVersion);
        // With no auth service or no user, outToken is simply left out.
        if (SPModuleServiceManager.getInstance().getAuthService() != null){
            SPIUser user = SPModuleServiceManager.getInstance().getAuthService().getUserInfo();
            if(user != null)
                req.addParam("outToken", user.getOutToken());
        }
        req.setTag(HOME_HEAD);
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPApplicationResp>() {
            @Override
            public void onSuccess(SPApplicationResp resp, Object tag) {
                callBack.onSuccess(resp, tag);
            }

            @Override
            public boolean onError(SPError error, Object tag) {
                callBack.onError(error, tag);
                return true;
            }
        });
    }

    /**
     * 请求首页数据
     */
    public static void requestHomeInfo(String timestamp, String appVersion, String categoryType, final SPRequestCallBack callBack) {
        // Same as the head request plus categoryType. All three parameters are added even when
        // empty.
        SPHomeGridReq req = new SPHomeGridReq();
        req.addParam("categoryType", categoryType);
        req.addParam("timestamp", timestamp);
        req.addParam("appVersion", appVersion);
        if (SPModuleServiceManager.getInstance().getAuthService() != null){
            SPIUser user = SPModuleServiceManager.getInstance().getAuthService().getUserInfo();
            if(user != null)
                req.addParam("outToken", user.getOutToken());
        }
        req.setTag(HOME_GRID);
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPHomeInfoResp>() {
            @Override
            public void onSuccess(SPHomeInfoResp resp, Object tag) {
                callBack.onSuccess(resp, tag);
            }

            @Override
            public boolean onError(SPError error, Object tag) {
                callBack.onError(error, tag);
                return true;
            }
        });
    }

    /**
     * 请求首页浮标活动
     */
    public static void requestHomeActivity(final SPRequestCallBack callBack) {
        //发起网络请求
        SPQueryModuleListReq req = new SPQueryModuleListReq();
        // Sends memberId, not outToken, and no timestamp or version. Freshness for this section is
        // decided only by SPHomeCommonHelper's version and time checks.
        if (SPModuleServiceManager.getInstance().getAuthService() != null){
            SPIUser user = SPModuleServiceManager.getInstance().getAuthService().getUserInfo();
            if(user != null)
                req.addParam("memberId", user.getMemberId());
        }

        req.setTag(HOME_ACTIVITY);
        req.buildNetCall().sendAsync(new SPGenericNetCallback<SPModuleAdvertsBean>() {
            @Override
            public void onSuccess(SPModuleAdvertsBean resp, Object tag) {
                callBack.onSuccess(resp, tag);
            }

            @Override
            public boolean onError(SPError error, Object tag) {
                callBack.onError(error, tag);
                return true;
            }
        });
    }
}
