/*
 * Creates key-value stores named from the host app id. There is one lazily built global store
 * shared by all callers, per-user stores keyed by the logged-in member id, and stores with
 * caller-chosen names. Global and named stores get a _dev suffix in dev configuration. When no
 * user is logged in, a personal store request raises an assertion and returns a dynamic proxy
 * whose calls only log.
 */
package com.velvilor.wallet.bizbase.store;

import android.support.annotation.NonNull;

import com.velvilor.wallet.base.appertizers.SPAssert;
import com.velvilor.wallet.base.appertizers.SPLog;
import com.velvilor.wallet.base.store.SPIStore;
import com.velvilor.wallet.base.store.SPStoreImpl;
import com.velvilor.wallet.bizbase.config.SPWalletConfig;
import com.velvilor.wallet.bizbase.moduleservices.SPModuleServiceManager;
import com.velvilor.wallet.bizbase.other.SPHostAppInfoHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SPStoreFactory {
    /**
     * Created on the first globalStore() call and reused from then on.
     */
    private static SPIStore GLOBAL_STORE;

    /**
     * Global Store
     */
    public static SPIStore globalStore() {
        // The outer check skips locking once the store exists. The inner check under the class
        // lock stops two first callers racing each other from each building a store.
        if (GLOBAL_STORE == null) {
            synchronized (SPStoreFactory.class) {
                if (GLOBAL_STORE == null) {
                    GLOBAL_STORE = new SPStoreImpl(getFileName("SPWallet_Global_" + SPHostAppInfoHelper.getAppId()));
                }
            }
        }

        return GLOBAL_STORE;
    }

    public static SPIStore createPersonalStore() {
        if (SPModuleServiceManager.getInstance().getAuthService().isLogin()) {
            // The name does not go through getFileName, so personal stores get no _dev suffix. For
            // example, app id A and member 42 give SPWallet_A_42.
            return new SPStoreImpl(
                    String.format("SPWallet_%s_%s", SPHostAppInfoHelper.getAppId(), SPModuleServiceManager.getInstance().getAuthService().getUserInfo().getMemberId()));
        } else {
            // The condition is the constant false, so the assertion fires every time this branch
            // runs.
            SPAssert.assertTrue("Personal Store only be available when logined!", false);

            return proxy(SPIStore.class);
        }
    }

    public static SPIStore createStore(@NonNull String storeName) {
        return new SPStoreImpl(getFileName(storeName));
    }

    private static String getFileName(String fileName) {
        // For example, SPWallet_Global_A becomes SPWallet_Global_A_dev in dev configuration, which
        // keeps dev data apart from non-dev files of the same base name.
        if (SPWalletConfig.isDev()) {
            return fileName + "_dev";
        } else {
            return fileName;
        }
    }

    /**
     * Stand-in whose calls only log and return null.
     */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(final Class<T> cls) {
        // The proxy implements only the given interface, and each call on it writes an error log
        // naming the interface and method, then returns null.
        return (T) Proxy.newProxyInstance(cls.getClassLoader(), new Class<?>[]{cls}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                SPLog.e(cls.getSimpleName() + " proxy called: " + method.getName());

                return null;
            }
        });
    }
}
