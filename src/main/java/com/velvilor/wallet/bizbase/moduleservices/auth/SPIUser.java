package com.velvilor.wallet.bizbase.moduleservices.auth;

/**
 * 其他模块之认证服务接口
 */
public interface SPIUser {
    /**
     * 获取 Out Token
     *
     * @return
     */
    String getOutToken();

    /**
     * 获得用户id(SpayId)
     *
     * @return memberId(SpayId)用于生成Out Token和发送给shengpay服务器
     */
    String getUhid();

    /**
     * 获取登陆名称。生活号是昵称，云钱包是手机号，联信钱包是融云id
     *
     * @return
     */
    String getLoginName();

    /**
     * 获得第三方token，比如联信的登录态token，这些存储均在宿主App内部
     *
     * @return
     */
    String getThirdToken();


    /**
     * 根据不同的钱包追加不同的属性字段
     *
     * @param key
     * @param value
     */
    public void putStringExtra(String key, String value);

    /**
     * Reads back a value stored by putStringExtra; EXTRA_USER_LX_TOKEN is one such key.
     */
    public String getStringExtra(String key);

    public static final String EXTRA_USER_LX_TOKEN = "lx_token";

    String getMemberId();
}
