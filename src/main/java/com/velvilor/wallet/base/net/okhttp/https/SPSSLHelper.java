/*
 * Builds TLS trust from supplied certificates: getX509TrustManager loads them into an in-memory
 * key store and derives a trust manager from it, and getSSLSocketFactory wraps that manager in a
 * TLS context; failures in either method surface as IllegalStateException.
 */
package com.velvilor.wallet.base.net.okhttp.https;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS trust limited to the certificates given (the pinned roots).
 */
public final class SPSSLHelper {

    private SPSSLHelper() {
    }

    /**
     * A trust manager that trusts exactly the X.509 certificates read from the streams (PEM or
     * DER). The streams are closed.
     */
    public static X509TrustManager getX509TrustManager(InputStream... certificates) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null sets up an empty key store, which has to happen before entries can
            // be added.
            keyStore.load(null, null);
            int index = 0;
            for (InputStream certificate : certificates) {
                try {
                    Certificate cert = certificateFactory.generateCertificate(certificate);
                    // The aliases "0", "1" and so on keep each certificate a separate entry.
                    keyStore.setCertificateEntry(Integer.toString(index++), cert);
                } finally {
                    // Each stream is closed even when its certificate fails to parse; that failure
                    // then ends the whole build.
                    try {
                        certificate.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The factory takes the key store's entries as its only trust anchors, so servers
            // whose chains lead to other roots are rejected.
            trustManagerFactory.init(keyStore);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // The first X509TrustManager the factory returns is the one used.
            for (TrustManager trustManager : trustManagers) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalStateException("Can't build trust manager", e);
        }
    }

    /**
     * A TLS socket factory that checks servers with the given trust manager.
     */
    public static SSLSocketFactory getSSLSocketFactory(X509TrustManager trustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // With no key managers, no client certificate is offered, and a null random source
            // selects the default one.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Can't build SSL socket factory", e);
        }
    }
}
