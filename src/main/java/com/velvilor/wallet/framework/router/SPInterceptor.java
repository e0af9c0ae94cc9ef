/*
 * Hook that receives a wrapped intent and returns a boolean.
 */
package com.velvilor.wallet.framework.router;

/**
 * 拦截器，主要用于界面跳转过程中的拦截
 */
public interface SPInterceptor {
    boolean intercept(SPIntentWrapper intent);
}
