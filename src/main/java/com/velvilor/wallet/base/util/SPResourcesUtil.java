package com.velvilor.wallet.base.util;

import com.velvilor.wallet.base.base.SPContextProvider;

/**
 * Resource lookups through the Application held by SPContextProvider. They fail if that has not
 * been set up before the first call.
 */
public final class SPResourcesUtil {

    /**
     * get string value by resource id
     */
    public static String getString(int id, Object... formatArgs) {
    	
        return SPContextProvider.getInstance().getApplication().getString(id, formatArgs);
    }

    /**
     * get string value by resource id
     */
    public static String getString(int id) {
    	
        return SPContextProvider.getInstance().getApplication().getString(id);
    }

    /**
     * get string array value by resource id
     */
    public static String[] getStringArray(int id) {
    	
        return SPContextProvider.getInstance().getApplication().getResources().getStringArray(id);
    }

    /**
     * get color value by resource id
     */
    public static int getColor(int id) {
    	
        return SPContextProvider.getInstance().getApplication().getResources().getColor(id);
    }
}
