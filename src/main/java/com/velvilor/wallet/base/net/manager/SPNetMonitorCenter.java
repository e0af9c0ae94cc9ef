/*
 * Routes request outcomes to monitors registered per operation. reportSuccess and reportFail look
 * up the list for an operation and call each monitor in the order it was registered. Registration
 * appends without checking for duplicates, so a monitor registered twice for one operation is
 * notified twice. unregisterMonitor removes a monitor from every operation's list. The map is
 * static and unsynchronized, so every caller shares one registry.
 */
package com.velvilor.wallet.base.net.manager;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velvilor.wallet.base.appertizers.SPError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SPNetMonitorCenter {

    private static SPNetMonitorCenter sINSTANCE;

    /**
     * Creates the single instance on the first call, taking the lock only while the instance is
     * still null.
     */
    public static SPNetMonitorCenter getInstance() {
        if (sINSTANCE == null) {
            synchronized (SPNetMonitorCenter.class) {
                if (sINSTANCE == null) {
                    sINSTANCE = new SPNetMonitorCenter();
                }
            }
        }
        return sINSTANCE;
    }

    /**
     * <p>所有请求监听存储集合</p> Key: operation value: {@link List<SPIRequestMonitor>}
     */
    private static Map<String, List<SPIRequestMonitor>> sRequestMonitorMap = new HashMap<>();

    public void reportSuccess(Object response, String operation) {
        // An operation with no registered monitor is ignored.
        List<SPIRequestMonitor> listeners = sRequestMonitorMap.get(operation);

        if (listeners != null) {
            for (SPIRequestMonitor monitor : listeners) {
                monitor.onRequestSuccess(response, operation);
            }
        }
    }

    public void reportFail(SPError error, String operation) {
        List<SPIRequestMonitor> listeners = sRequestMonitorMap.get(operation);

        if (listeners != null) {
            for (SPIRequestMonitor monitor : listeners) {
                monitor.onRequestFail(error, operation);
            }
        }
    }

    public void registerMonitor(@NonNull SPIRequestMonitor monitor, @NonNull List<String> operations) {
        for (String operation : operations) {
            registerMonitor(monitor, operation);
        }
    }

    /**
     * Be caution: You should unregisterMonitor after registered!!!
     */
    public void registerMonitor(@NonNull SPIRequestMonitor monitor, @NonNull String operation) {
        // A null monitor or an empty operation is ignored without error.
        if (monitor != null && !TextUtils.isEmpty(operation)) {
            List<SPIRequestMonitor> monitors = sRequestMonitorMap.get(operation);
            if (monitors == null) {
                monitors = new ArrayList<>();
                sRequestMonitorMap.put(operation, monitors);
            }
            // The same monitor can be added more than once to one operation's list.
            monitors.add(monitor);
        }
    }

    public void unregisterMonitor(SPIRequestMonitor monitor) {
        if (monitor != null) {
            // remove drops only the first matching entry in each list, so a monitor added twice
            // stays once. Lists that become empty remain in the map.
            Iterator<List<SPIRequestMonitor>> it = sRequestMonitorMap.values().iterator();
            while (it.hasNext()) {
                // Remove target monitorRef
                it.next().remove(monitor);
            }
        }
    }

}
