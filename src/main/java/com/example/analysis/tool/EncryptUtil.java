package com.example.analysis.tool;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Text encryption of the dot library: AES-128/CBC/PKCS5Padding, the AES key being MD5 of the
 * UTF-8 secret, a random 16-byte IV; the result is Base64(IV || ciphertext) on one line.
 */
public class EncryptUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * @return the encrypted text, or "" on empty input or failure
     */
    public static String encrypt(String data, String secret) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(secret)) {
            return "";
        }
        try {
            // A fresh IV per call, so the same text encrypts differently each time. decrypt reads
            // the IV back from the first 16 bytes.
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(secret), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data.getBytes(UTF_8));
            // E.g. 20 bytes of text pad to 32 bytes of ciphertext; with the IV that is 48 bytes,
            // or 64 Base64 characters.
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            ALogger.w(e.getLocalizedMessage());
            return "";
        }
    }

    /**
     * @return the plain text, or "" on empty input or when it does not decrypt
     */
    public static String decrypt(String data, String secret) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(secret)) {
            return "";
        }
        try {
            byte[] in = Base64.decode(data, Base64.DEFAULT);
            // Sixteen bytes or fewer hold no ciphertext after the IV.
            if (in.length <= 16) {
                return "";
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(secret), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), UTF_8);
        } catch (Exception e) {
            ALogger.w(e.getLocalizedMessage());
            return "";
        }
    }

    /**
     * MD5 yields 16 bytes, which makes this an AES-128 key for a secret of any length.
     */
    private static SecretKeySpec key(String secret) throws Exception {
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(secret.getBytes(UTF_8)), "AES");
    }
}
