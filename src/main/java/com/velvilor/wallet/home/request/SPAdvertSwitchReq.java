package com.velvilor.wallet.home.request;

import com.velvilor.wallet.base.net.cache.SPBaseCacheableNetRequest;

import java.util.List;

/**
 * 广告开关请求: returns the ad slots that are switched on. Callers always set a custom cache
 * filename, so no params take part in the cache name.
 */
public class SPAdvertSwitchReq extends SPBaseCacheableNetRequest {

    @Override
    public String getOperation() {
        return "/advert/querySwitch.htm";
    }

    @Override
    public List<String> getCacheParamsKey() {
        // Null because the cache name comes from the caller's filename, not from params.
        return null;
    }
}
