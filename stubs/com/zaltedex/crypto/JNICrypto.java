// Stand-in for the maker's native crypto library, which can't be had: real JDK crypto (digests, AES, RSA, signatures) with keys of its own.
package com.zaltedex.crypto;

import android.content.Context;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native crypto library: only the members the wallet calls, doing real crypto
 * with the JDK. What one member encodes, its counterpart decodes; the gateway stand-in uses the
 * same keys and formats, all listed here.
 *
 * <h3>Formats</h3>
 * <ul>
 * <li>Text is UTF-8. "Base64" is the standard alphabet with padding, no line breaks
 * ({@link java.util.Base64#getEncoder()}).</li>
 * <li><b>AES envelope</b> (key string K): AES-128/CBC/PKCS5Padding, the AES key being MD5(UTF-8
 * bytes of K), a random 16-byte IV; the envelope is IV || ciphertext. This is the same envelope
 * as {@code SPCryptoUtil.encryptAES/decryptAES} (there Base64-encoded).</li>
 * <li><b>RSA</b>: one fixed RSA-2048 key pair ({@link #RSA_PUBLIC_KEY} X.509 and
 * {@link #RSA_PRIVATE_KEY} PKCS#8, both Base64 DER) plays both the gateway's key and the app's
 * signing key. Encryption is RSA/ECB/PKCS1Padding, signatures SHA256withRSA.</li>
 * </ul>
 *
 * <h3>Keys</h3>
 * <ul>
 * <li>{@link #GATEWAY_AES_KEY}: shared by app and gateway, for gateway responses
 * ({@link #sdpEnc4}), the ticket response ({@link #decode}) and password tickets
 * ({@link #getTicket}, {@link #getTicketParameters}).</li>
 * <li>{@link #LOCAL_AES_KEY}: on-device storage only ({@link #sdpEnc8}/{@link #sdpEnc9}).</li>
 * <li>{@link #TRACK_AES_KEY}: key string of the track SDK's AES envelope.</li>
 * <li>{@link #DOT_DATA_SECRET}: key string of the analytics files.</li>
 * </ul>
 * The "Prod"/"Test" and isDev arguments are accepted, but the stand-in has one key set for all
 * environments.
 */
public final class JNICrypto {

    /** Serial number of the built-in gateway certificate ({@link #sdpEnc7()}). */
    private static final String BUILT_IN_CERT_SERIAL_NO = "0000000001";

    private static final String GATEWAY_AES_KEY = "dc623c391a65e073172626254c640312";
    private static final String LOCAL_AES_KEY = "7b7ae2bf83e898234d0207d9b11a94ed";
    private static final String TRACK_AES_KEY = "69ecdf495d834823";
    private static final String DOT_DATA_SECRET = "5d4823c2eb07a845";

    private static final String RSA_PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwLKsemPfmPlyUZ2mN9OjXwz5NJnxZW/f" +
            "CIL7YoqqZWxV0JlqQ4yvG5QoUcSpmxAiZmqkvdE0Y8eDMyq6CizDuBEpheHEY4egLSB869PZdQcw" +
            "o9JXYrriSZHnay1jXQwEUcUhkrBXc77UI74gT2mT1NLOjsPPwDIJt1CABmu8HJg1FvOFXD5Igq4W" +
            "fADiaORmETlieEcgvks3xhKA+TJ/J3wOZw9c244S7IhrJh49NFpQ3pmsXCK3+eqT8SPoZW2k9k1Z" +
            "sebvW8TxHqgYt/9eGVPvmzz2uIrcS/KiXyJovWAHyoUSO9MaxFr/jYQwgCbkSLDHOUJ74TvdsM8E" +
            "zlytdQIDAQAB";

    private static final String RSA_PRIVATE_KEY =
            "MIIEvwIBADANBgkqhkiG9w0BAQEFAASCBKkwggSlAgEAAoIBAQDAsqx6Y9+Y+XJRnaY306NfDPk0" +
            "mfFlb98IgvtiiqplbFXQmWpDjK8blChRxKmbECJmaqS90TRjx4MzKroKLMO4ESmF4cRjh6AtIHzr" +
            "09l1BzCj0ldiuuJJkedrLWNdDARRxSGSsFdzvtQjviBPaZPU0s6Ow8/AMgm3UIAGa7wcmDUW84Vc" +
            "PkiCrhZ8AOJo5GYROWJ4RyC+SzfGEoD5Mn8nfA5nD1zbjhLsiGsmHj00WlDemaxcIrf56pPxI+hl" +
            "baT2TVmx5u9bxPEeqBi3/14ZU++bPPa4itxL8qJfImi9YAfKhRI70xrEWv+NhDCAJuRIsMc5Qnvh" +
            "O92wzwTOXK11AgMBAAECggEABUhwv5tA3FQMbQ3mKnYoLrkvlOBalKYcRoK2yyUTllvBv4oRNoBj" +
            "JZ2qfFFot/pZgxbN5PFZHxovb+XuO0yuYfvAeG3v4S2s98fB/QIuHk3/6KHh6PBIN22jW1YfeQPV" +
            "E3vU141znFYBQWibQKobljRgWtwl9DY6+3ZeyC5Idj0uy+9S+jVeHQVOms6nPKzguo4I4qiDQB31" +
            "hfEiwEJac8W6IcLLT+p6Xket2fYbcUmN5zDtHmElAgG6kmdTZZj4Hbbd3SuIsM1P0BY0R1yuclYT" +
            "HqoBWvgep42WyZrf0DLXyJbmSbZ9NpfWHrtG8lwCSebLguba5baGG9cApH6pwQKBgQD1mukdTfi3" +
            "7i1ZPYOAJM0B0iW+04HHhc7Sy4dGwMbCGrikVABvEP0qNrMX9OaZr7JqON3eQxT4WdwX214U8EWN" +
            "WhAcmH/lOz+CbDcQjfwitI3fHttI51IyYbTcsk0iDGp1/gnqF/MG/HSDnay8RIoBl41k9GHVSs5g" +
            "A8e+bV80QQKBgQDI2oXgn9Yr08+MUl1R1YLMlipWbYn7szO+3Jm7m1KGbTtlTZegpPIcW6MVDRrM" +
            "40xdy+gkroxkqofds0NFoVgmC7tbg2v5llDXU7nSi/kSbaPXCFmODEhavjdP42Ez36J4jcy1SSE8" +
            "jcwYVYPvh4ZshJn5jeG2W4YO9ADCTP/cNQKBgQC0a3LZuyB9hTK8/qouJVqP/t8Jeng4qLwRL8AV" +
            "IqIfjt+an7ad4F4Jd5tCev43YdDvpQyfLKon8mLzB4vqV8LQHpv9Va2GKGr0FSiyOYtBt18My68M" +
            "tBk2t33ULgrpezNtsAt6ctNti2DQGrD8sGCs4LbWtYt00vodoElIQzIPwQKBgQC6Y1dTcOBeAYwb" +
            "6p8g/uMHmd6mH7apdc3yM2MSXvwBNUKmKpAoComG2V8IfQW+1ruaW0wNJlGwZTP5/43RAv37KG3w" +
            "aY/8qIpSmCbcBPrZKBefx+bbU/idBOHtZ9NfQQvTlbs/DCMkv22Ds2/hC0IqWA9PL2QjRuGr5LED" +
            "nlLddQKBgQDZdJ1ZP1QrSHWBDdKQvxxuB6guQxfJKk5sJvQMZ7/uW3BxSGv2AHwj4xs6SglUlQwa" +
            "obbDBhw/ZOF5AIW2ignEzinPvubJEgfwVc1TshISVSLVqFbBaac31CE1b5j/S1kDw41q7UgJmfW8" +
            "TuSBknjFmJ5glmTXZSaYeXgF3cbHlw==";

    private static final String CODE_TICKET_OK = "000000";
    private static final String CODE_PARAMETERS_OK = "100000";
    private static final String CODE_FAILED = "100001";

    private static final SecureRandom RANDOM = new SecureRandom();

    // Safe keyboard session: random factor of each key -> digit, and input handle -> digit.
    private static final Map<String, Character> sKeyFactors = new HashMap<>();
    private static final Map<String, Character> sInputs = new HashMap<>();
    private static int sPwdLength;

    private JNICrypto() {
    }

    // ---------------------------------------------------------------- digests and signatures

    /**
     * Digest used as request MAC and as cache file name: lowercase hex of SHA-256(text).
     */
    public static String sdpEnc1(String text) {
        return hex(sha256(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Signs the ticket request: Base64 of SHA256withRSA over the text with the private key.
     */
    public static String sign(String text, boolean isDev) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(privateKey());
            signature.update(text.getBytes(StandardCharsets.UTF_8));
            return base64(signature.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("sign failed", e);
        }
    }

    /**
     * Checks a gateway response: signature is Base64 SHA256withRSA of the plain text by the
     * gateway (the private key). False on any mismatch or malformed input.
     */
    public static boolean sdpEnc5(String plainText, String signatureBase64) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(publicKey());
            signature.update(plainText.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.getDecoder().decode(signatureBase64));
        } catch (GeneralSecurityException | IllegalArgumentException | NullPointerException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- RSA certificate mode

    /**
     * Serial number of the built-in gateway certificate.
     */
    public static String sdpEnc7() {
        return BUILT_IN_CERT_SERIAL_NO;
    }

    /**
     * Public key of the built-in gateway certificate in the form the wallet keeps keys: the RSA
     * modulus in decimal (exponent 65537), as {@code SPCertUtil.getX509PublicKeyFromBase64Cert}.
     */
    public static String sdpEncX509Cert() {
        return ((RSAPublicKey) publicKey()).getModulus().toString(10);
    }

    /**
     * Encrypts the request's random AES key for the gateway: Base64 of RSA/ECB/PKCS1Padding over
     * the UTF-8 key with the public key given as decimal modulus (exponent 65537).
     */
    public static String sdpEnc2(String cipherKey, String publicKeyModulus) {
        try {
            RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(publicKeyModulus, 10), BigInteger.valueOf(65537));
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(spec);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, key);
            return base64(cipher.doFinal(cipherKey.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("sdpEnc2 failed", e);
        }
    }

    /**
     * Encrypts a request body: Base64 of the AES envelope keyed by cipherKey (the key
     * {@link #sdpEnc2} sends to the gateway).
     */
    public static String sdpEnc3(String plainText, String cipherKey) {
        return base64(aesEncrypt(cipherKey, plainText.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Opens a gateway response: data is the (Base64-decoded) AES envelope keyed by
     * GATEWAY_AES_KEY; returns the plain bytes.
     */
    public static byte[] sdpEnc4(byte[] data) {
        return aesDecrypt(GATEWAY_AES_KEY, data);
    }

    // ---------------------------------------------------------------- ticket (AES) mode

    /**
     * Opens the getTicket response's resultObject: Base64 AES envelope keyed by GATEWAY_AES_KEY
     * holding the ticket JSON ({"ticket":..., "salt":..., ...}). "" when it does not open.
     */
    public static String decode(String data, boolean isDev) {
        try {
            return new String(aesDecrypt(GATEWAY_AES_KEY, Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return "";
        }
    }

    // ---------------------------------------------------------------- local data

    /**
     * Encrypts a value kept on the device: Base64 AES envelope keyed by LOCAL_AES_KEY.
     */
    public static String sdpEnc8(Context context, String plainText) {
        return base64(aesEncrypt(LOCAL_AES_KEY, plainText.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Opens a value made by {@link #sdpEnc8}; "" when it does not open.
     */
    public static String sdpEnc9(Context context, String cipherText) {
        try {
            return new String(aesDecrypt(LOCAL_AES_KEY, Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Key string of the analytics data files.
     */
    public static String sdpEnc10() {
        return DOT_DATA_SECRET;
    }

    /**
     * Key string of the track SDK's AES envelope.
     */
    public static String getTrackAESKey() {
        return TRACK_AES_KEY;
    }

    // ---------------------------------------------------------------- safe keyboard

    /**
     * Starts a keyboard session for a password of pwdLength digits, dropping the previous one.
     */
    public static synchronized void initCrypto(int pwdLength, String env) {
        sPwdLength = pwdLength;
        sKeyFactors.clear();
        sInputs.clear();
    }

    /**
     * New random factors for the keys: element i stands for digit i (mod 10). Factors of an
     * earlier call stop working; inputs already made stay.
     */
    public static synchronized String[] createRandomArray(int count) {
        sKeyFactors.clear();
        String[] factors = new String[count];
        for (int i = 0; i < count; i++) {
            String factor;
            do {
                factor = randomHex(8);
            } while (sKeyFactors.containsKey(factor));
            sKeyFactors.put(factor, (char) ('0' + i % 10));
            factors[i] = factor;
        }
        return factors;
    }

    /**
     * Records the digit of the pressed key (given by its factor) and returns an opaque handle
     * for it; the digit itself never leaves this class. "" for an unknown factor.
     */
    public static synchronized String inputEncrypt(String factor) {
        Character digit = sKeyFactors.get(factor);
        if (digit == null) {
            return "";
        }
        String handle;
        do {
            handle = randomHex(16);
        } while (sInputs.containsKey(handle));
        sInputs.put(handle, digit);
        return handle;
    }

    /**
     * Forgets one input handle.
     */
    public static synchronized void deleteEncrypt(String handle) {
        sInputs.remove(handle);
    }

    /**
     * Password ticket for the handles in order, as JSON: {"code":"000000","msg":"success",
     * "data":{"ticket":T}} or {"code":"100001","msg":reason}. T is the lowercase hex of the AES
     * envelope (GATEWAY_AES_KEY) of the password digits. With release, the handles are forgotten.
     */
    public static synchronized String getTicket(String[] handles, int pwdLength, boolean release) {
        String pwd = collectDigits(handles, pwdLength);
        if (release && handles != null) {
            for (String handle : handles) {
                sInputs.remove(handle);
            }
        }
        if (pwd == null) {
            return "{\"code\":\"" + CODE_FAILED + "\",\"msg\":\"incomplete password\"}";
        }
        return "{\"code\":\"" + CODE_TICKET_OK + "\",\"msg\":\"success\",\"data\":{\"ticket\":\""
                + passwordCipher(pwd) + "\"}}";
    }

    /**
     * Parameters of the gateway's saveTmp request, as JSON: {"code":"100000","data":
     * "app=ZF733&value=V"} or {"code":"100001","msg":reason}; V is the same hex password cipher as
     * the ticket of {@link #getTicket}.
     */
    public static synchronized String getTicketParameters(String[] handles, int pwdLength) {
        String pwd = collectDigits(handles, pwdLength);
        if (pwd == null) {
            return "{\"code\":\"" + CODE_FAILED + "\",\"msg\":\"incomplete password\"}";
        }
        return "{\"code\":\"" + CODE_PARAMETERS_OK + "\",\"data\":\"app=ZF733&value=" + passwordCipher(pwd) + "\"}";
    }

    private static String collectDigits(String[] handles, int pwdLength) {
        if (handles == null || handles.length != pwdLength || (sPwdLength > 0 && pwdLength != sPwdLength)) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (String handle : handles) {
            Character digit = sInputs.get(handle);
            if (digit == null) {
                return null;
            }
            sb.append(digit.charValue());
        }
        return sb.toString();
    }

    private static String passwordCipher(String pwd) {
        return hex(aesEncrypt(GATEWAY_AES_KEY, pwd.getBytes(StandardCharsets.UTF_8)));
    }

    // ---------------------------------------------------------------- helpers

    private static byte[] aesEncrypt(String key, byte[] plain) {
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, aesKey(key), new javax.crypto.spec.IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plain);
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return out;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("AES encrypt failed", e);
        }
    }

    private static byte[] aesDecrypt(String key, byte[] envelope) {
        if (envelope == null || envelope.length <= 16) {
            throw new IllegalArgumentException("AES envelope too short");
        }
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, aesKey(key), new javax.crypto.spec.IvParameterSpec(envelope, 0, 16));
            return cipher.doFinal(envelope, 16, envelope.length - 16);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("AES decrypt failed", e);
        }
    }

    private static javax.crypto.spec.SecretKeySpec aesKey(String key) {
        try {
            return new javax.crypto.spec.SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static PublicKey publicKey() {
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(RSA_PUBLIC_KEY)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static PrivateKey privateKey() {
        try {
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(RSA_PRIVATE_KEY)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    private static String hex(byte[] bytes) {
        char[] digits = "0123456789abcdef".toCharArray();
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = digits[(bytes[i] >> 4) & 0x0F];
            out[i * 2 + 1] = digits[bytes[i] & 0x0F];
        }
        return new String(out);
    }
}
