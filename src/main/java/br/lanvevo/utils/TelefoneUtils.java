/*
 * Helpers for phone numbers that remove mask characters, mask digits live in an EditText, check
 * formats and take the last four digits.
 */
package br.lanvevo.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class TelefoneUtils {
	public static String unmask(String mask){
		return mask.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[)]", "").replaceAll(" ", "");
	}
	
	public static TextWatcher insert(EditText editText){
		return insert(editText, "## #####-####");
	}
	
	public static TextWatcher insert(final EditText ediTxt, final String mask) {

		return new TextWatcher() {
			String old = "";
			boolean isUpdating;

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Rebuilds the text from the unmasked digits. While digits grow, mask literals are
			// copied, even one past the last digit, so typing "11" gives "11 ". When digits
			// shrink, literals are skipped, so deleting back from "11 9" gives "11". The loop
			// stops at the first missing digit.
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
				String str = TelefoneUtils.unmask(cs.toString());
				if (isUpdating) {
					old = str;
					isUpdating = false;
					return;
				}
				int index = 0;
				String mascara = "";

				for (char m : mask.toCharArray()) {
					if (m != '#' && str.length() > old.length()) {
						mascara += m;
						continue;
					}

					try {
						mascara += str.charAt(index);
					} catch (Exception e) {
						break;
					}
					index++;
				}

				// setText re-enters onTextChanged, and the flag makes that nested call only store
				// the digits as old.
				isUpdating = true;
				ediTxt.setText(mascara);
				ediTxt.setSelection(mascara.length());
			}

			public void afterTextChanged(Editable s) {
			}
		};
	}
	
	public static boolean isValid(String telefone){
		// Accepts two nonzero area digits and a space, then a number starting 1-9 of 8 or 9
		// digits, plain or split 4-4 or 5-4 by a hyphen, as in "11 91234-5678".
		return telefone.matches("[1-9][1-9] [1-9][0-9]{7,8}") 
				|| telefone.matches("[1-9][1-9] [1-9][0-9]{3}\\-[0-9]{4}") 
				|| telefone.matches("[1-9][1-9] [1-9][0-9]{4}\\-[0-9]{4}");
	}

	public static boolean isLastDigitsValid(String lastDigits){
		if(StringUtils.isEmpty(lastDigits)){
			return false;
		}
		return lastDigits.matches("[0-9]{4}");
	}
	
	public static String getLastFourDigits(String telefone){
		if(StringUtils.isNotEmpty(telefone)){
			int len = telefone.length();
			// "12345678", "912345678" and "91234-5678" give "5678"; a shorter text is returned whole.
			int start = Math.max(len - 4, 0);
			int end = len;
			return telefone.subSequence(start, end).toString();
		}
		return null;
	}
}
