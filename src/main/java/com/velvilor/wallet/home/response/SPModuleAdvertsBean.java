package com.velvilor.wallet.home.response;

import com.velvilor.wallet.home.bean.SPModuleAdvertsCache;

import java.util.List;

/**
 * 首页活动模块返回, saved as JSON (with version) in the activity data cache.
 */
public class SPModuleAdvertsBean extends SPModuleAdvertsCache {
    private static final long serialVersionUID = -879201504480533810L;

    /**
     * One entry per module, each drawn in its moduleType's style.
     */
    public List<SPMAdvertDetailResp> moduleAdverts;
}
