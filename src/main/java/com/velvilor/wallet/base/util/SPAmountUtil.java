/*
 * Converts money amounts between decimal-string and integer-cent forms. yuanToFen strips currency
 * symbols and commas, then shifts the decimal point two places by string slicing. fenToYuan does
 * the reverse, inserting a point before the last two digits, with removeZero first dropping
 * leading zeros. Parse failures in either direction return an empty string.
 */
package com.velvilor.wallet.base.util;

import com.velvilor.wallet.base.appertizers.SPLog;

import java.math.BigDecimal;

public final class SPAmountUtil {

	public static String decimalFormat(String decimal) {
		return decimalFormat(2, decimal);
	}

	/**
	 * Rounds half up at the given scale, e.g. "2.345" becomes "2.35" and "2" becomes "2.00"; a
	 * non-numeric input throws from the BigDecimal constructor.
	 */
	public static String decimalFormat(int decimalCount, String decimal) {
		BigDecimal b = new BigDecimal(decimal);
		return b.setScale(decimalCount, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 *
	 * 去掉输入的{@code yuan}字符串中的货币符号后，将其转换成分
	 *
	 * @param yuan 例如：2.34或234.00
	 * @return 例如：234或23400
	 */
	public static String yuanToFen(String yuan) {
		try {
			// Removes every '$', '￥' and ',', e.g. "￥1,234.5" becomes "1234.5".
			yuan = yuan.replaceAll("\\$|\\￥|\\,", "");
			int index = yuan.indexOf(".");
			int length = yuan.length();
			Long amLong = 0l;
			if (index == -1) {
				amLong = Long.parseLong(yuan + "00");
			} else if (length - index >= 3) {
				amLong = Long.parseLong((yuan.substring(0, index + 3)).replace(".", ""));
			} else if (length - index == 2) {
				amLong = Long.parseLong((yuan.substring(0, index + 2)).replace(".", "") + 0);
			} else {
				// Trailing point only, e.g. "2." becomes 200.
				amLong = Long.parseLong((yuan.substring(0, index + 1)).replace(".", "") + "00");
			}
			return Long.toString(amLong);
		} catch (Exception e) {
			SPLog.w("Exception", e);
		}
		return "";
	}
	/**
	 * 将分为单位的转换为元
	 * @param object 以分为单位的金额
	 */
	public static String fenToYuan(Object object) {
		if (object == null) {
			return "0.00";
		}
		try {
			String inputAmount = String.valueOf(object);
			StringBuilder sbStringBuilder = new StringBuilder();
			if (inputAmount == null || inputAmount.trim().length() <= 0 || "null".equalsIgnoreCase(inputAmount)) {
				sbStringBuilder.append("0.00");
			} else {
				// "0" becomes empty here and falls to "0.00"; "007" becomes "7".
				String amountFen = removeZero(inputAmount);
				if (amountFen == null || amountFen.trim().length() <= 0 || "null".equalsIgnoreCase(amountFen)) {
					sbStringBuilder.append("0.00");
				} else {
					int iLength = amountFen.length();
					// Leading zeros are not stripped after a minus sign, because the check stops
					// at '-': "-5" has length 2 and gives "-0.05".
					if (amountFen.indexOf("-") >= 0) {
						if (iLength == 2) {
							sbStringBuilder.append("-0.0").append(amountFen.substring(1));
						} else if (iLength == 3) {
							sbStringBuilder.append("-0.").append(amountFen.substring(1));
						} else {
							sbStringBuilder.append(amountFen.substring(0, iLength - 2)).append(".").append(amountFen.substring(iLength - 2));
						}
					} else {
						// "5" gives "0.05", "34" gives "0.34", "234" gives "2.34".
						if (iLength == 1) {
							sbStringBuilder.append("0.0").append(amountFen);
						} else if (iLength == 2) {
							sbStringBuilder.append("0.").append(amountFen);
						} else {
							sbStringBuilder.append(amountFen.substring(0, iLength - 2)).append(".").append(amountFen.substring(iLength - 2));
						}
					}
				}
			}
			return sbStringBuilder.toString();
		} catch (Exception e) {
			SPLog.w("Exception", e);
		}
		return "";
	}
	/**
	 * Returns the text from the first non-'0' character, or empty for null, blank, "null" or
	 * all-zero input.
	 */
	private static String removeZero(String amount) {
		if (amount == null || amount.trim().length() <= 0 || "null".equalsIgnoreCase(amount.trim())) {
			return "";
		}
		try {
			for (int i = 0;i<amount.length();i++){
				char c = amount.charAt(i);
				if(c!='0'){
					return amount.substring(i);
				}
			}
		}catch (Exception e){
		}
		return "";
	}
}
