package com.velvilor.wallet.home.advert.widget;

import com.velvilor.wallet.home.bean.SPAdvertDetail;

/**
 * 广告 图片加载
 */

public interface SPAdvertImageListener {

    /**
     * 图片加载成功
     *
     * @param url            图片链接
     * @param advertDetail 广告详细信息
     */
    void onLoadSuccess(String url, SPAdvertDetail advertDetail);

}
