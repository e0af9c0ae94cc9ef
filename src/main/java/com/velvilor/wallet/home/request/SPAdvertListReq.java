package com.velvilor.wallet.home.request;

import com.velvilor.wallet.base.net.cache.SPBaseCacheableNetRequest;

import java.util.List;

/**
 * 广告详情请求: the ad slots to load are sent as "adCodes", comma separated.
 */
public class SPAdvertListReq extends SPBaseCacheableNetRequest {

    @Override
    public String getOperation() {
        return "/advert/queryContents.htm";
    }

    @Override
    public List<String> getCacheParamsKey() {
        // Null: no request params take part in the cache name.
        return null;
    }
}
