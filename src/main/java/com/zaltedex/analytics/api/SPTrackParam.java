/*
 * Parameters passed to SPTrackApi.initTrack; isProdEnv returns true only when environment is 0,
 * and since an int field defaults to 0, a new instance counts as production until environment is
 * changed.
 */
package com.zaltedex.analytics.api;

public class SPTrackParam {

    /**
     * 0 ：线上环境
     * 非0：测试环境
     */
    public int environment;

    //应用ID
    public String appId;

    //小程序ID
    public String appletId;

    //SDK版本号
    public String sdkVersion;

    /**
     * Stored as a plain public string with no check; nothing in this class reads it.
     */
    public String aesKey;

    public SPTrackParam() {
    }

    public boolean isProdEnv() {
        return environment == 0;
    }
}
