/*
 * Formats digit text as Brazilian currency with a fixed number of decimals.
 */
package br.lanvevo.utils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.Locale;

public class MoneyUtils {

	/**
	 * Formats the digits of value as reais with the last decimals digits as cents, so "0.053"
	 * and "R$ 0,053" both give "R$ 0,53" (2 decimals, with the symbol).
	 */
	public static String formatReais(String value, int decimals, boolean showSymbol) {
		// Every non-digit is dropped, including signs and separators, so "-5" is read the same as
		// "5".
		String digits = value.replaceAll("\\D", "");
		// For example, "123456" with 2 decimals becomes 1234.56 and is formatted "1.234,56". Text
		// with no digits gives "0,00".
		BigDecimal v = digits.length() == 0 ? BigDecimal.ZERO : new BigDecimal(new BigInteger(digits), decimals);
		NumberFormat format = NumberFormat.getNumberInstance(new Locale("pt", "BR"));
		format.setMinimumFractionDigits(decimals);
		format.setMaximumFractionDigits(decimals);
		return (showSymbol ? "R$ " : "") + format.format(v);
	}
}
