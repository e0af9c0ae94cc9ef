package com.velvilor.wallet.base.util;

import java.security.SecureRandom;
import java.util.regex.Pattern;

/**
 * Checks and masks for user-entered text.
 */
public final class SPStringUtil {

    private static final String RANDOM_KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");
    /**
     * Requires a dot and a suffix of two or more letters after "@". Checked after trimming.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern ID_CARD_18 = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final Pattern ID_CARD_15 = Pattern.compile("^\\d{15}$");
    private static final int[] ID_CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CARD_CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private SPStringUtil() {
    }

    /**
     * Null, empty or only whitespace.
     */
    public static boolean isBlank(CharSequence cs) {
        if (cs == null) {
            return true;
        }
        for (int i = 0; i < cs.length(); i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * A random key of letters and digits.
     */
    public static String getRandomKey(int length) {
        // A length of 0 gives "". A negative length throws from StringBuilder.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 62.
            sb.append(RANDOM_KEY_CHARS.charAt(RANDOM.nextInt(RANDOM_KEY_CHARS.length())));
        }
        return sb.toString();
    }

    public static boolean containChinese(String text) {
        return text != null && CHINESE.matcher(text).find();
    }

    public static boolean checkEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    /**
     * A resident ID card number: 15 digits, or 17 digits and a check character that matches.
     */
    public static boolean checkIDCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        String id = idCard.trim();
        // The 15-digit form has no check character, so only its shape is tested.
        if (ID_CARD_15.matcher(id).matches()) {
            return true;
        }
        if (!ID_CARD_18.matcher(id).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Weighted sum of the first 17 digits. Its remainder mod 11 picks the check character:
            // 0 gives '1' and 2 gives 'X'.
            sum += (id.charAt(i) - '0') * ID_CARD_WEIGHTS[i];
        }
        // A lowercase x is accepted as X.
        return Character.toUpperCase(id.charAt(17)) == ID_CARD_CHECK_CODES[sum % 11];
    }

    /**
     * "13812345678" gives "138****5678"; numbers shorter than 7 characters are returned as they
     * are.
     */
    public static String maskMobile(String mobile) {
        if (mobile == null || mobile.length() < 7) {
            return mobile;
        }
        // Always exactly four stars, so a 7-character number grows to 11 characters.
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    /**
     * Keeps the first three characters of the part before "@" and the domain:
     * "someone@mail.example" gives "som****@mail.example". Text without "@" is returned as it is.
     */
    public static String maskEmail(String email) {
        if (email == null) {
            return null;
        }
        int at = email.indexOf('@');
        if (at < 0) {
            return email;
        }
        String name = email.substring(0, at);
        String kept = name.length() > 3 ? name.substring(0, 3) : name;
        return kept + "****" + email.substring(at);
    }
}
