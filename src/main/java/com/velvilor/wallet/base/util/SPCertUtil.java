/*
 * Reads an X.509 certificate from Base64 text and exposes its RSA public modulus.
 */
package com.velvilor.wallet.base.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;

public class SPCertUtil {

    /**
     * Returns the modulus as a base-10 string, or null when the certificate could not be built.
     */
    public static String getX509PublicKeyFromBase64Cert(String base64Cert) {
        X509Certificate x509Cert = getX509CertFromBase64Cert(base64Cert);
        if (x509Cert != null) {
            // The cast assumes the certificate carries an RSA key.
            RSAPublicKey publicKey = (RSAPublicKey) x509Cert.getPublicKey();
            return publicKey.getModulus().toString(10);
        }
        return null;
    }

    public static X509Certificate getX509CertFromBase64Cert(String base64Cert) {
        X509Certificate x509Cert = null;
        try {
            // Only CertificateException is caught below, so a failure of this decode propagates to
            // the caller.
            byte[] certByte = SPCryptoUtil.base64Decode(base64Cert);
            InputStream input = new ByteArrayInputStream(certByte);
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            x509Cert = (X509Certificate) certFactory.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return x509Cert;
    }




}
