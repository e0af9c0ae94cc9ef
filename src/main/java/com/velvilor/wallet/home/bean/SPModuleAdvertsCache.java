/*
 * Base response extended with a version string and a save time, used as a cached copy of module
 * adverts.
 */
package com.velvilor.wallet.home.bean;

import com.velvilor.wallet.base.net.SPBaseNetResponse;

public class SPModuleAdvertsCache extends SPBaseNetResponse {

    private static final long serialVersionUID = -1884573710073898110L;
    public String version;
    public long saveTime;
}
