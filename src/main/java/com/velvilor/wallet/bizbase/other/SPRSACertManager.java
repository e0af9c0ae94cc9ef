/*
 * Supplies the certificate serial number and public key, cached in memory after first use.
 * getCertInfo looks in memory first, then in the JSON saved in the global store, and finally falls
 * back to values from native crypto calls. saveCert writes a complete certificate to both the
 * store and the cache.
 */
package com.velvilor.wallet.bizbase.other;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.velvilor.wallet.base.util.SPJsonUtil;
import com.velvilor.wallet.bizbase.store.SPStoreFactory;
import com.zaltedex.crypto.JNICrypto;

public class SPRSACertManager {
    private static final String STORE_KEY_CERT_INFO = "STORE_KEY_CERT_INFO";
    private static SPRSACertManager INSTANCE = new SPRSACertManager();
    private SPCertInfo mCertInfo;

    public static SPRSACertManager getInstance() {
        return INSTANCE;
    }

    @NonNull
    public SPCertInfo getCertInfo() {
        if (mCertInfo == null) {
            String certJson = SPStoreFactory.globalStore().get(STORE_KEY_CERT_INFO);
            if (!TextUtils.isEmpty(certJson)) {
                mCertInfo = SPJsonUtil.fromJson(certJson, SPCertInfo.class);
            }
            if (mCertInfo == null) {  // 没有可用的已保存证书时使用内置证书
                // Reached when nothing is saved or the saved JSON yields no object.
                mCertInfo = new SPCertInfo(JNICrypto.sdpEnc7(), JNICrypto.sdpEncX509Cert());
            }
        }
        return mCertInfo;
    }

    public void saveCert(SPCertInfo certInfo) {
        // A null certificate, or one with an empty serial number or public key, is ignored, and
        // the current one is kept.
        if (certInfo != null && !TextUtils.isEmpty(certInfo.getCertSerialNo()) && !TextUtils.isEmpty(certInfo.getCertPublicKey())) {
            SPStoreFactory.globalStore().set(STORE_KEY_CERT_INFO, SPJsonUtil.toJson(certInfo));
            mCertInfo = certInfo;
        }
    }

    public static boolean isCertExist() {
        String certJson = SPStoreFactory.globalStore().get(STORE_KEY_CERT_INFO);
        // Checks only the store, so it returns false while the built-in certificate is in use.
        return !TextUtils.isEmpty(certJson);
    }

    @Keep
    public static class SPCertInfo {
        private String mCertSerialNo;
        private String mCertPublicKey;

        public SPCertInfo(String certSeqNo, String certPublicKey) {
            this.mCertSerialNo = certSeqNo;
            this.mCertPublicKey = certPublicKey;
        }

        public String getCertSerialNo() {
            return mCertSerialNo;
        }

        public String getCertPublicKey() {
            return mCertPublicKey;
        }
    }
}
