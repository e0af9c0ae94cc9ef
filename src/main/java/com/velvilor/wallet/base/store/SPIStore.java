/*
 * Contract for a named key-value string store, with plain and secure variants of get and set, plus
 * removal of one key or of all keys.
 */
package com.velvilor.wallet.base.store;

import android.support.annotation.NonNull;

public interface SPIStore {

    String get(@NonNull String key);

    String getSecurely(@NonNull String key);

    void set(@NonNull String key, String value);

    void setSecurely(@NonNull String key, String value);

    void remove(@NonNull String key);

    void clear();
}
