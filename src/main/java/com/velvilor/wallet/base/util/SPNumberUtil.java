package com.velvilor.wallet.base.util;

import java.math.BigDecimal;

/**
 * Numbers given as decimal strings (amounts).
 */
public final class SPNumberUtil {

    private SPNumberUtil() {
    }

    /**
     * Compares two decimal strings by value ("1.50" equals "1.5"). A blank or malformed string
     * counts as 0.
     *
     * @return negative, zero or positive as first is less than, equal to or greater than second
     */
    public static int compareNumberString(String first, String second) {
        // BigDecimal.compareTo ignores scale, which is why "1.50" equals "1.5". equals would not.
        return toDecimal(first).compareTo(toDecimal(second));
    }

    /**
     * True for an optionally signed run of decimal digits that fits in an int.
     */
    public static boolean isInteger(String value) {
        // \d matches ASCII digits only, so digits from other scripts are refused here.
        if (value == null || !value.matches("[-+]?\\d+")) {
            return false;
        }
        try {
            // "2147483648" has the right shape but overflows, so it gives false.
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static BigDecimal toDecimal(String value) {
        if (value == null || value.trim().length() == 0) {
            return BigDecimal.ZERO;
        }
        try {
            // Surrounding whitespace is trimmed. Exponent forms such as "1e3" are accepted.
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }
}
