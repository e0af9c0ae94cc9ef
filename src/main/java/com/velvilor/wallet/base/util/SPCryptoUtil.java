package com.velvilor.wallet.base.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Digest, hex, Base64 and the AES envelope of the ticket (AES) mode.
 */
public final class SPCryptoUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int AES_IV_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    private SPCryptoUtil() {
    }

    /**
     * Standard Base64 on one line (no wrapping), with padding.
     */
    public static String base64Encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Decodes standard Base64; line breaks are allowed. Throws IllegalArgumentException on bad
     * input.
     */
    public static byte[] base64Decode(String data) {
        // null gives an empty array, whereas base64Encode returns null for null.
        if (data == null) {
            return new byte[0];
        }
        return Base64.decode(data, Base64.DEFAULT);
    }

    /**
     * Lowercase hex, two digits a byte.
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask gives 0..255, so negative bytes index the table correctly: (byte) 0xAB
            // gives "ab".
            int v = bytes[i] & 0xFF;
            chars[i * 2] = HEX_DIGITS[v >>> 4];
            chars[i * 2 + 1] = HEX_DIGITS[v & 0x0F];
        }
        return new String(chars);
    }

    /**
     * MD5 of the UTF-8 bytes, 32 lowercase hex digits.
     */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        return bytesToHexString(md5Bytes(text.getBytes(UTF_8)));
    }

    /**
     * AES envelope: AES-128/CBC/PKCS5Padding, the key being MD5 of the UTF-8 bytes of
     * {@code key}, a random 16-byte IV; the result is Base64(IV || ciphertext).
     * {@link #decryptAES(String, String)} reverses it.
     */
    public static String encryptAES(String plainText, String key) {
        try {
            // A fresh IV on every call, so the same text and key encrypt to different output each
            // time.
            byte[] iv = new byte[AES_IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new IvParameterSpec(iv));
            // Padding rounds up to whole 16-byte blocks: 5 bytes of text give 16, 16 give 32, so
            // 32 or 48 bytes go to Base64.
            byte[] encrypted = cipher.doFinal(plainText.getBytes(UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return base64Encode(out);
        } catch (GeneralSecurityException e) {
            // Checked failures become unchecked here.
            throw new IllegalStateException("AES encrypt failed", e);
        }
    }

    /**
     * Opens a Base64(IV || ciphertext) envelope made by {@link #encryptAES(String, String)} with
     * the same key. Throws IllegalStateException when it does not open.
     */
    public static String decryptAES(String cipherText, String key) {
        try {
            // trim drops surrounding whitespace. Bad Base64 raises IllegalArgumentException,
            // caught below.
            byte[] data = base64Decode(cipherText.trim());
            // There must be at least one byte after the IV. Exactly 16 bytes would be an IV with
            // no ciphertext.
            if (data.length <= AES_IV_LENGTH) {
                throw new IllegalStateException("AES decrypt failed: data too short");
            }
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new IvParameterSpec(data, 0, AES_IV_LENGTH));
            // A wrong key or altered data usually fails the padding check and ends in
            // IllegalStateException.
            byte[] plain = cipher.doFinal(data, AES_IV_LENGTH, data.length - AES_IV_LENGTH);
            return new String(plain, UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException("AES decrypt failed", e);
        }
    }

    private static SecretKeySpec aesKey(String key) {
        if (key == null) {
            throw new IllegalStateException("AES key is null");
        }
        // MD5 always gives 16 bytes, so the key is AES-128 whatever the length of the key text.
        return new SecretKeySpec(md5Bytes(key.getBytes(UTF_8)), "AES");
    }

    private static byte[] md5Bytes(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has to provide MD5, so this is not an expected path.
            throw new IllegalStateException(e);
        }
    }
}
