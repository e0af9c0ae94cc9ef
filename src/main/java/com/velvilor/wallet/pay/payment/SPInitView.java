/*
 * Four setup hooks a screen implements: system data, views, view data, listeners.
 */
package com.velvilor.wallet.pay.payment;

public interface SPInitView {
    /**
     * 初始化系统数据
     */
    void init();

    /**
     * 初始化控件
     */
    void initView();

    /**
     * 加载控件数据
     */
    void initData();

    /**
     * 加载控件事件监听
     */
    void initListener();
}
