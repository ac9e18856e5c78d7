/*
 * Converts between text and Date using SimpleDateFormat in the default locale and time zone, and
 * compares dates that may be null.
 */
package br.lanvevo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/**
	 * Parses dd/MM/yyyy.
	 */
	public static Date toDate(String text) {
		return toDate(text, "dd/MM/yyyy");
	}

	/**
	 * Returns null for null or unparsable text.
	 */
	public static Date toDate(String text, String pattern) {
		if (text == null) {
			return null;
		}
		try {
			// A new formatter is made on each call because SimpleDateFormat is not thread-safe. It
			// is lenient, so an out-of-range day rolls into the next month.
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String toString(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Null-safe: a null date comes before any date.
	 */
	public static int compareTo(Date d1, Date d2) {
		if (d1 == null || d2 == null) {
			// For example, compareTo(null, null) is 0, compareTo(null, d) is -1 and compareTo(d,
			// null) is 1.
			return d1 == d2 ? 0 : (d1 == null ? -1 : 1);
		}
		return d1.compareTo(d2);
	}
}
