/*
 * Checks an 18-character ID number in four steps: its format, its two-digit region prefix, a real
 * past birth date from 1900 on, and the weighted check character.
 */
package com.lantebex.app.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证号校验：地区码、出生日期与校验位
 */
public class IdcardValidator {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
	private static final String PROVINCES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
			+ "50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

	public static boolean isValidate18Idcard(String idcard) {
		if (idcard == null || !idcard.matches("\\d{17}[\\dxX]")) {
			return false;
		}
		// The surrounding commas make only whole two-digit codes match.
		if (!PROVINCES.contains("," + idcard.substring(0, 2) + ",")) {
			return false;
		}
		String birthday = idcard.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
		// Strict parsing rejects impossible dates such as 19990230 instead of rolling them over.
		format.setLenient(false);
		try {
			Date date = format.parse(birthday);
			// A birth date after today or a year before 1900 is rejected.
			if (date.after(new Date()) || Integer.parseInt(birthday.substring(0, 4)) < 1900) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idcard.charAt(i) - '0') * WEIGHTS[i];
		}
		// The weighted sum of the first 17 digits, mod 11, indexes CHECK_CODES; remainder 2, for
		// example, requires 'X'. The last character is uppercased first, so a lowercase x is
		// accepted.
		return CHECK_CODES[sum % 11] == Character.toUpperCase(idcard.charAt(17));
	}
}
