/*
 * Stores the current wallet user as JSON in the global store under one fixed key, reads it back,
 * deletes it, and decides whether a user's tokens are still usable. getSavedUserInfo deletes the
 * stored entry when parsing throws, so an unreadable record fails only once. isWalletTokenValid is
 * what the auth service uses both at startup and before reusing a session.
 */
package com.velvilor.wallet.auth;

import android.text.TextUtils;

import com.velvilor.wallet.base.appertizers.SPAssert;
import com.velvilor.wallet.base.util.SPJsonUtil;
import com.velvilor.wallet.bizbase.store.SPStoreFactory;

public class SPAuthServiceHelper {

    /**
     * Sixty days in milliseconds: 60*24*60*60 = 5,184,000 as an int, then times 1000L gives
     * 5,184,000,000 as a long.
     */
    private static final long Validity_Third_Token = 60 * 24 * 60 * 60 * 1000L;
    static final String KEY_CURRENT_USER = "KEY_CURRENT_USER";


    static void saveUserInfo(SPUserInfo userInfo) {
        if (userInfo != null) {
            String str = SPJsonUtil.toJson(userInfo);
            SPStoreFactory.globalStore().set(KEY_CURRENT_USER, str);
        }
    }

    static SPUserInfo getSavedUserInfo() {
        SPUserInfo userInfo = null;
        String jsonStr = SPStoreFactory.globalStore().get(KEY_CURRENT_USER);
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                userInfo = SPJsonUtil.fromJson(jsonStr, SPUserInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
                clearCurrentUserInfo();
                SPAssert.assertTrue(e.getLocalizedMessage(), false);
            }
        }
        return userInfo;
    }

    static void clearCurrentUserInfo() {
        SPStoreFactory.globalStore().remove(KEY_CURRENT_USER);
    }

    static boolean isWalletTokenValid(SPUserInfo spUserInfo) {
        // Needs outToken, uhid and thirdToken all non-empty and a timestamp under sixty days old;
        // a user stamped sixty-one days ago fails, and a missing timestamp of 0 always fails.
        return spUserInfo != null && !TextUtils.isEmpty(spUserInfo.getOutToken()) && !TextUtils.isEmpty(spUserInfo.getUhid())
                && !TextUtils.isEmpty(spUserInfo.getThirdToken()) && (System.currentTimeMillis() - spUserInfo.getTokenTimestamp() < Validity_Third_Token);
    }

}
