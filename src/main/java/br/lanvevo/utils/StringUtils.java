/*
 * Gives null-tolerant checks and edits for strings, where a null argument gives false, null or the
 * input back instead of throwing.
 */
package br.lanvevo.utils;

/**
 * Null-safe String helpers. Blank text (only spaces) counts as empty.
 */
public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean equals(String a, String b) {
		// Two nulls are equal, and a null is never equal to text.
		return a == null ? b == null : a.equals(b);
	}

	public static boolean notEquals(String a, String b) {
		return !equals(a, b);
	}

	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static boolean contains(String s, String search) {
		// A null on either side gives false.
		return s != null && search != null && s.contains(search);
	}

	public static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return s;
		}
		// For example, "abc" becomes "Abc". Only the first character changes.
		return Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	public static String replace(String s, String search, String replacement) {
		return s == null ? null : s.replace(search, replacement);
	}

	public static String toLowerCase(String s) {
		return s == null ? null : s.toLowerCase();
	}

	/**
	 * Pads s on the left up to size; an empty pad pads with spaces.
	 */
	public static String leftPad(String s, int size, String pad) {
		if (pad == null || pad.length() == 0) {
			pad = " ";
		}
		StringBuilder sb = new StringBuilder();
		// Whole pads are appended until they reach size, then the result is cut to size. For "7",
		// size 3 and pad "0", the pad grows to "00", giving "007". For pad "ab" and size 4, the
		// pad grows to "abab" and is cut to "aba", giving "aba7". When s is already at least size
		// long, it is returned unchanged.
		while (sb.length() + s.length() < size) {
			sb.append(pad);
		}
		return sb.substring(0, Math.max(0, size - s.length())) + s;
	}
}
