package com.velvilor.wallet.bizbase.moduleservices.auth;

import android.support.annotation.NonNull;

import com.velvilor.wallet.api.SPAuthInfo;
import com.velvilor.wallet.api.SPWalletInterfaces;
import com.velvilor.wallet.bizbase.ui.SPBaseActivity;

/**
 * 其他模块之认证服务接口
 */
public interface SPIAuthService {
    /**
     * 内部API操作返回自动登陆成功通知
     */
    String BROADCAST_WALLET_LOGIN_SUCCEED = "BROADCAST_WALLET_LOGIN_SUCCEED";


    /**
     * 取消第三方登陆
     */
    void cancelThirdLogin();

    /**
     * 是否为登陆状态
     *
     * @return
     */
    boolean isLogin();

    /**
     * 是否正在第三方登陆中
     *
     * @return
     */
    boolean isInThirdLoginProgress();

    /**
     * 获得当前登录的用户信息
     *
     * @return 当前登录的用户对象
     */
    SPIUser getUserInfo();

    /**
     * 注销当前用户的登陆状态，注销之后再发生登录动作只能走APP登录流程
     */
    void logout();

    /**
     * Host-supplied login callback; clearAppLoginCallback drops it again.
     */
    void setAppLoginCallback(SPWalletInterfaces.SPIAppLoginCallback loginCallback);

    public void clearAppLoginCallback();

    /**
     * 宿主跳转至钱包,带分享参数等校验
     *
     * @param authInfo
     */
    void preCheckWalletEntryAuthInfo(SPAuthInfo authInfo);


    /**
     * 执行App登陆。 当 SPWalletConfig.sWalletMode 为Mode_App 或者 Mode_Mix模式的时候鉴权后调用此方法，如果此时
     * 当前用户已经为登陆状态，则直接回调用
     * {@link SPIAuthCallback#onAuthSucceed(SPIUser)}
     * 方法；如果没有登陆，则立即走APP登录流程
     * <p>
     * ** callback == null 的时候，本方法不可见
     * ** callback != null 的时候，本方法可能回调以下方法
     * {@link SPIAuthCallback#onAuthSucceed(SPIUser)}
     * {@link SPIAuthCallback#onAuthFail(SPError)}
     * {@link SPIAuthCallback#onAuthStart()}
     *
     * @param activity
     * @param callback
     */
    public void doAppLogin(@NonNull SPBaseActivity activity, final SPIAuthCallback callback);

    /**
     * 异步兑换Out Token
     * 首先会查找内存缓存中是否包含token信息，如果包含直接返回；
     * 如果获取失败或者为空，则进行一次刷新；
     * 如果还是拿不到token信息，则发起直接异步换取请求，换取结束之后调用 callback 的对应方法。
     *
     * @param listener callback 如果不需要异步操作，可以传null。 如果传null，则同步获取，如果正在请求中的时候，返回null
     * @param clientId
     * @param openId   shengpay服务端返回的openId，穿-1 ,就从内部取openId
     */

    public void exchangeTokenIfNecessaryWithListener(SPIAuthCallback listener, @NonNull String clientId, @NonNull String openId, String tokenAppId);
}
