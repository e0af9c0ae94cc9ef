package com.velvilor.wallet.home.advert.widget;

/**
 * 广告 Dialog 回调
 */

public interface SPAdvertDialogListener {

    /**
     * 跳转
     *
     * @param linkUrl 链接
     */
    void onJump(String linkUrl);

    /**
     * 展示
     */
    void onShow();
}
