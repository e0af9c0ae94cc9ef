/*
 * Singleton that, on each getRouter call, builds a fresh router carrying one interceptor and
 * returns the router service created for the supplied context; no router is cached.
 */
package com.velvilor.wallet.framework.router;

import android.content.Context;

/**
 * 路由框架管理类
 */
public class SPRouterManager {

    private static SPRouterManager instance = new SPRouterManager();

    private SPRouterManager() {
    }

    public static SPRouterManager newInstance() {
        return instance;
    }

    private SPLiteRouter createRouter() {
        return new SPLiteRouter.Builder()
                .interceptor(new SPInterceptor() {
                    @Override
                    public boolean intercept(SPIntentWrapper intent) {
                        // Returns false for every intent, regardless of its contents.
                        return false;
                    }
                })
                .build();
    }

    public SPIRouterIntentService getRouter(Context context) {
        // A null context fails fast, before any router is built.
        if (context == null) {
            throw new RuntimeException("context is null");
        }

        return createRouter()
                .create(SPIRouterIntentService.class, context);
    }
}
