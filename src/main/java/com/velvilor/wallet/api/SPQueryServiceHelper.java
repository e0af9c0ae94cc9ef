/*
 * Builds query requests by type and runs them once the auth service has exchanged or confirmed the
 * user's token. queryServiceAsync chains the callbacks: auth start reports query start, and auth
 * success sends the request and parses its JSON into the caller's response type. An auth or
 * network failure reports its SPError through onQueryFail.
 */
package com.velvilor.wallet.api;

import android.support.annotation.NonNull;

import com.velvilor.wallet.base.appertizers.SPError;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.net.SPINetRequest;
import com.velvilor.wallet.base.net.SPINetResponse;
import com.velvilor.wallet.base.net.SPStringNetCallback;
import com.velvilor.wallet.base.util.SPJsonUtil;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIAuthCallback;
import com.velvilor.wallet.bizbase.moduleservices.auth.SPIUser;
import com.velvilor.wallet.bizbase.request.SPQueryInfoReq;
import com.velvilor.wallet.bizbase.request.SPQueryInfoV3Req;
import com.velvilor.wallet.charge_transfer_withdraw.request.SPQueryTransferTimeReq;
import com.velvilor.wallet.user.request.SPQueryHpsCardReq;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 查询服务类
 */
public final class SPQueryServiceHelper {
    public static final int QUERYSERVICE_QUERY_INFO = 0x01; // 查询用户信息
    public static final int QUERYSERVICE_QUERY_BINDCARD = 0x02; // 查询绑卡列表
    public static final int QUERYSERVICE_QUERY_REALNAME_PWD = 0x03; // 查询是否设置支付密码+是否实名认证
    public static final int QUERYSERVICE_QUERY_TRANSFER_TIME = 0x04; // 查询SDP充值体现+扫码支付时间

    /**
     * 获取查询request对象
     *
     * @param queryType 查询类型
     * @return
     */
    public static SPINetRequest getRequestByType(int queryType) {
        // An unknown type leaves request null, and null is returned.
        SPINetRequest request = null;
        switch (queryType) {
            case QUERYSERVICE_QUERY_INFO:
                request = new SPQueryInfoReq();
                // reqTime is the current time in milliseconds when the request is built, so a
                // request built early and sent later carries the earlier time.
                request.addParam("reqTime", String.valueOf(System.currentTimeMillis()));
                break;
            case QUERYSERVICE_QUERY_BINDCARD:
                request = new SPQueryHpsCardReq();
                request.addParam("reqTime", String.valueOf(System.currentTimeMillis()));
                break;
            case QUERYSERVICE_QUERY_REALNAME_PWD:
                request = new SPQueryInfoV3Req();
                //check the payment password is existed or not
                request.addParam("isNeedPaymentTool", "N");
                request.addParam("merchantNo", "10000");
                break;
            case QUERYSERVICE_QUERY_TRANSFER_TIME:
                // This request gets no extra parameters.
                request = new SPQueryTransferTimeReq();
                break;
        }
        return request;
    }

    /**
     * 异步查询服务
     *
     * @param authInfo     鉴权信息
     * @param queryRequest 查询request对象
     * @param callback     查询结果回调
     */
    public static <T extends SPINetResponse> void queryServiceAsync(@NonNull SPAuthInfo authInfo, @NonNull SPINetRequest queryRequest,
                                                                    @NonNull final SPWalletInterfaces.SPIQueryServiceCallback<T> callback) {
        // Invalid auth info ends the call after a warning, with no callback at all, so the caller
        // sees neither a start nor a failure.
        if (authInfo == null || !authInfo.isValid()) {
            SPLog.w("NET", "Invalid auth info from queryServiceAsync!");
            return;
        }
        SPModuleServiceManager.getInstance().getAuthService().exchangeTokenIfNecessaryWithListener(new SPIAuthCallback() {

            @Override
            public void onAuthStart() {
                // Every callback use is null-checked despite @NonNull, so a null callback just
                // drops the results.
                if (callback != null) {
                    callback.onQueryStart();
                }
            }

            @Override
            public void onAuthSucceed(SPIUser user) {
                queryRequest.buildNetCall().sendAsync(new SPStringNetCallback() {
                    @Override
                    public void onSuccess(@NonNull String netResult, Object extObject) {
                        if (callback != null) {
                            // 通过反射取回调接口的泛型参数类型，用于解析返回对象T
                            Type[] types = callback.getClass().getGenericInterfaces();
                            // types[0] must be a ParameterizedType whose first argument is a
                            // Class; a callback class declared with SPIQueryServiceCallback<Foo>
                            // as its first interface parses into Foo. Anything else, such as a
                            // lambda or a raw type, fails the cast with ClassCastException.
                            T responseObj = (T) SPJsonUtil.fromJson(netResult, (Class<T>) ((ParameterizedType) types[0]).getActualTypeArguments()[0]);
                            callback.onQuerySuccess(responseObj);
                        }
                    }

                    @Override
                    public boolean onError(@NonNull SPError error, Object extObject) {
                        if (callback != null) {
                            callback.onQueryFail(error);
                        }
                        return true;
                    }
                });
            }

            @Override
            public void onAuthFail(SPError error) {
                if (callback != null) {
                    callback.onQueryFail(error);
                }
            }
        }, authInfo.getUserToken(), authInfo.getUhid(), authInfo.getStringExtra("extra_lianxin_token"));
    }
}
