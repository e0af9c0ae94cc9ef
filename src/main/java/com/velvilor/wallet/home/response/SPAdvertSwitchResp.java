package com.velvilor.wallet.home.response;

import com.velvilor.wallet.base.net.SPBaseNetResponse;
import com.velvilor.wallet.home.bean.SPAdvertSwitch;

import java.util.List;

/**
 * 广告开关返回: an ad slot is open when adCodeList holds an entry with its adCode. Kept in the
 * advert cache by Java serialization.
 */
public class SPAdvertSwitchResp extends SPBaseNetResponse {
    /**
     * Fixed so cached copies stay readable. Incompatible field changes break old caches.
     */
    private static final long serialVersionUID = -8804990825611395678L;

    public List<SPAdvertSwitch> adCodeList;
}
