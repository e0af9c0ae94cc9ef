/*
 * SPIStore backed by an SPSettings instance named by the caller. Plain values are stored as given.
 * Secure values go through JNICrypto.sdpEnc8 on write and JNICrypto.sdpEnc9 on read. Failures are
 * caught and reported through SPAssert rather than thrown.
 */
package com.velvilor.wallet.base.store;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velvilor.wallet.base.appertizers.SPAssert;
import com.velvilor.wallet.base.appertizers.SPSettings;
import com.velvilor.wallet.base.base.SPContextProvider;
import com.zaltedex.crypto.JNICrypto;

public class SPStoreImpl implements SPIStore {

    private SPSettings mSettings;

    /**
     * Kept private so every instance must be built with a store name.
     */
    @SuppressWarnings("unused")
    private SPStoreImpl() {
    }

    /**
     * Requires SPContextProvider to already hold the application, since the settings are opened
     * from it here.
     */
    public SPStoreImpl(@NonNull String store_name) {
        mSettings = new SPSettings(SPContextProvider.getInstance().getApplication(), store_name);
    }

    public String get(@NonNull String key) {
        return mSettings.get(key);
    }

    public String getSecurely(@NonNull String key) {
        // Stays null when nothing is stored under the key or the transform throws, so callers get
        // null in both cases.
        String value = null;
        try {
            String data = mSettings.get(key);
            if (!TextUtils.isEmpty(data)) {
                // The null first argument and the stored text are passed to the native call as
                // they stand.
                value = JNICrypto.sdpEnc9(null, data);
            }
        } catch (Exception e) {
            SPAssert.assertTrue(String.format("SPStoreImpl get failed, key is %s, %s", key, e.getLocalizedMessage()), false);
        }
        return value;
    }

    public void set(@NonNull String key, String value) {
        // A null or empty value is ignored and leaves any existing entry in place, so remove() is
        // the way to clear a key.
        if (!TextUtils.isEmpty(value)) {
            try {
                mSettings.set(key, value);
            } catch (Exception e) {
                SPAssert.assertTrue(String.format("SPStoreImpl set failed, (key,value) is (%s,%s), %s", key, value, e.getLocalizedMessage()), false);
            }
        }
    }

    public void setSecurely(@NonNull String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                String store_value = JNICrypto.sdpEnc8(null, value);
                mSettings.set(key, store_value);
                // Runs after the write, so an empty transform result is stored first and then
                // reported.
                SPAssert.assertTrue("Encrypted value should not be null.", !TextUtils.isEmpty(store_value));
            } catch (Exception e) {
                SPAssert.assertTrue(String.format("SPStoreImpl set failed, (key,value) is (%s,%s), %s", key, value, e.getLocalizedMessage()), false);
            }
        }
    }

    public void remove(@NonNull String key) {
        mSettings.remove(key);
    }

    public void clear() {
        mSettings.clear();
    }
}
