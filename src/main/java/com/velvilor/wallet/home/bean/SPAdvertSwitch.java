/*
 * Serializable per-advert switch that names an ad code and type, with a Y/N show-limit flag and
 * its interval time.
 */
package com.velvilor.wallet.home.bean;

import java.io.Serializable;

public class SPAdvertSwitch implements Serializable {
    private static final long serialVersionUID = -3420747896624260593L;

    public String adCode;
    public String adType;

    // 展现次数和时间限制: Y-启用 N-不启用
    public String showLimit;
    public int showLimitInterTime;


}
