package com.talrilin.mobijus.utils;

import java.util.regex.Pattern;

/**
 * Roman numerals for law numbers and months: checks a typed law number, converts Roman to Arabic
 * and a month number to Roman.
 */
public class RomanNumberFormatter {

	private static final int[] VALUES = { 1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1 };
	private static final String[] LETTERS = { "M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I" };

	private static final Pattern ROMAN = Pattern.compile("M{0,3}(CM|CD|D?C{0,3})(XC|XL|L?X{0,3})(IX|IV|V?I{0,3})");
	private static final Pattern ARABIC = Pattern.compile("[0-9]+");

	/**
	 * A law number is empty, Arabic digits or a Roman numeral.
	 */
	public static boolean isCorrectJogszabalySzam(String szam) {
		return szam.length() == 0 || ARABIC.matcher(szam).matches() || isRoman(szam);
	}

	public static boolean isRoman(String szam) {
		return szam.length() > 0 && ROMAN.matcher(szam).matches();
	}

	public static int convertRomanToNumber(String roman) {
		int number = 0;
		int index = 0;
		for (int i = 0; i < LETTERS.length; i++) {
			while (roman.startsWith(LETTERS[i], index)) {
				number += VALUES[i];
				index += LETTERS[i].length();
			}
		}
		return number;
	}

	/**
	 * The number is given as text, e.g. the month "07" gives "VII".
	 */
	public static String convertToRoman(String number) {
		int value = Integer.parseInt(number);
		StringBuilder roman = new StringBuilder();
		for (int i = 0; i < VALUES.length; i++) {
			while (value >= VALUES[i]) {
				roman.append(LETTERS[i]);
				value -= VALUES[i];
			}
		}
		return roman.toString();
	}
}
