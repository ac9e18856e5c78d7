/*
 * Finds the first regex match in a text and returns either the matched text or a template filled
 * with its groups, or null when nothing matches.
 */
package br.lanvevo.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {

	/**
	 * Use regex and groups to replace in a string.
	 * 
	 * @see search(String,String)
	 */
	public static String search(String text, String regex, String replace) {
		String result = null;
		Matcher matcher = Pattern.compile(regex).matcher(text);
		if (matcher.find()) {
			result = replace;
			// Groups are replaced from the highest number down, so that with 10 groups "$10" is
			// filled before "$1" could turn it into group 1 followed by "0".
			for (int i = matcher.groupCount(); i >= 0; i--) {
				result = result.replace("$" + i, matcher.group(i));
			}
			return result;
		}
		return null;
	}
	
	public static String search(String text, String regex) {
		Matcher matcher = Pattern.compile(regex).matcher(text);
		if (matcher.find()) {
			return matcher.group();
		}
		return null;
	}
}
