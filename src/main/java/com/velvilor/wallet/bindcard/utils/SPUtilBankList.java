package com.velvilor.wallet.bindcard.utils;

import android.text.TextUtils;

import java.util.Calendar;

/**
 * Helpers for the bind-card identity page.
 */
public class SPUtilBankList {

    /**
     * Full years of age on today's date for the birth date held in a mainland ID number: digits
     * 7-14 (yyyyMMdd) of an 18-digit number, digits 7-12 (yyMMdd, 19yy) of a 15-digit one.
     * Returns 0 when the number is too short or its birth date is not a number.
     */
    public static int getAgeByIDNumber(String idNumber) {
        if (TextUtils.isEmpty(idNumber)) {
            return 0;
        }
        String number = idNumber.trim();
        int year;
        int month;
        int day;
        try {
            if (number.length() == 18) {
                year = Integer.parseInt(number.substring(6, 10));
                month = Integer.parseInt(number.substring(10, 12));
                day = Integer.parseInt(number.substring(12, 14));
            } else if (number.length() == 15) {
                year = 1900 + Integer.parseInt(number.substring(6, 8));
                month = Integer.parseInt(number.substring(8, 10));
                day = Integer.parseInt(number.substring(10, 12));
            } else {
                return 0;
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        int nowMonth = now.get(Calendar.MONTH) + 1;
        int nowDay = now.get(Calendar.DAY_OF_MONTH);
        // The birthday of this year has not come yet.
        if (nowMonth < month || (nowMonth == month && nowDay < day)) {
            age--;
        }
        return Math.max(age, 0);
    }
}
