/*
 * Keeps service objects in SPObjectStore grouped by name. Each name maps to a SparseArray that
 * holds one object per integer individual key. Every method reads the array stored under the name,
 * and only putServiceInstance creates it, on first use.
 */
package com.velvilor.wallet.bizbase.moduleservices;

import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.velvilor.wallet.base.store.SPObjectStore;

/**
 * 存放service对象
 */
public class SPServiceHelper {

    /**
     * 放置 key serviceName,多individual 的 service, 同个serviceName, 多个individual 的
     *
     * @param serviceName
     * @param individual
     * @param service
     */
    public static void putServiceInstance(@NonNull String serviceName, int individual, Object service) {
        // The name must only be stored through these helpers, since whatever SPObjectStore holds
        // under it is cast to a SparseArray.
        SparseArray<Object> objectSparseArray = (SparseArray<Object>) SPObjectStore.get(serviceName);
        if (objectSparseArray == null) {
            objectSparseArray = new SparseArray<>();
            SPObjectStore.add(serviceName, objectSparseArray);
        }
        // Putting the same individual twice replaces the earlier service.
        objectSparseArray.put(individual, service);
    }

    /**
     * 根据 individual 获得某个服务
     *
     * @param serviceName
     * @param individual
     * @return
     */
    public static Object getServiceInstance(@NonNull String serviceName, int individual) {
        Object object = null;
        SparseArray<Object> objectSparseArray = (SparseArray<Object>) SPObjectStore.get(serviceName);
        if (objectSparseArray != null) {
            // Null when either the name or the individual has nothing stored.
            object = objectSparseArray.get(individual);
        }
        return object;
    }

    /**
     * 获得这个 service 实例数组
     *
     * @param serviceName
     * @return
     */
    public static SparseArray<Object> getServiceInstanceArray(@NonNull String serviceName) {
        SparseArray<Object> objectSparseArray = (SparseArray<Object>) SPObjectStore.get(serviceName);
        return objectSparseArray;
    }

    /**
     * 移除对象
     *
     * @param individual
     * @param serviceName
     */
    public static void removeServiceInstance(@NonNull String serviceName, int individual) {
        SparseArray<Object> objectSparseArray = (SparseArray<Object>) SPObjectStore.get(serviceName);
        if (objectSparseArray != null) {
            // Removing the last entry leaves an empty array under the name rather than deleting
            // it.
            objectSparseArray.remove(individual);
        }
    }

    /**
     * 判断这个服务是否存在
     *
     * @param serviceName
     * @return
     */
    public static boolean isServiceInstanceExist(@NonNull String serviceName) {
        SparseArray<Object> s = (SparseArray<Object>) SPObjectStore.get(serviceName);
        if (s == null)
            return false;
        // A name whose entries were all removed therefore counts as absent; for example, put(name,
        // 1, s) followed by remove(name, 1) makes this return false.
        return s.size() > 0;
    }

}
