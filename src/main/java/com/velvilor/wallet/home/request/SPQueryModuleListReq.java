/*
 * Sets only the server path for the module list; callers add the parameters.
 */
package com.velvilor.wallet.home.request;

import com.velvilor.wallet.base.net.SPBaseNetRequest;

/**
 * 首页活动模块(广告模块)列表请求
 */
public class SPQueryModuleListReq extends SPBaseNetRequest {

    @Override
    public String getOperation() {
        return "/app/qry/moduleList.htm";
    }
}
