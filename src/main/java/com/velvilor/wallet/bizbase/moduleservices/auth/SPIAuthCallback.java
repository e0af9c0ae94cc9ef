package com.velvilor.wallet.bizbase.moduleservices.auth;

import com.velvilor.wallet.base.appertizers.SPError;

/**
 * 其他模块之认证服务回调接口
 */
public interface SPIAuthCallback {
    // 当前登录为第三方登录
    String ErrorCode_Login_ThirdLogin = "1003";
    //主动取消登录
    String ErrorCode_Login_Cancel = "1001";
    // 参数非法
    String ErrorCode_Login_InvalidParams = "1002";
    // 其他错误
    String ErrorCode_Login_Error = "1004";
    //宿主回调 错误码
    String ErrorCode_From_HostApp = "2001";

    /**
     * 鉴权认证开始回调
     */
    void onAuthStart();

    /**
     * 鉴权认证成功
     */
    void onAuthSucceed(SPIUser user);

    /**
     * 鉴权认证失败
     */
    void onAuthFail(SPError error);
}
