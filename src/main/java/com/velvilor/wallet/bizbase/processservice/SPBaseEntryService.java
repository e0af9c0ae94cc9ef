/*
 * Holds the optional auth info an entry flow starts with and reports whether it is usable: a null
 * value and a value whose isValid() returns false both count as not valid.
 */
package com.velvilor.wallet.bizbase.processservice;

import android.support.annotation.Nullable;

import com.velvilor.wallet.api.SPAuthInfo;

public class SPBaseEntryService {
    @Nullable
    protected SPAuthInfo mAuthInfo;

    public SPBaseEntryService(@Nullable SPAuthInfo authInfo) {
        mAuthInfo = authInfo;
    }

    @Nullable
    public SPAuthInfo getAuthInfo() {
        return mAuthInfo;
    }

    public boolean containsValidAuthInfo() {
        return mAuthInfo != null && mAuthInfo.isValid();
    }
}
