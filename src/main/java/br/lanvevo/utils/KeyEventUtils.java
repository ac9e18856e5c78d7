/*
 * Maps a number-key code to the digit it types.
 */
package br.lanvevo.utils;

import android.view.KeyEvent;

public class KeyEventUtils {

	/**
	 * The digit typed by a number key (top row or numpad), or null for any other key.
	 */
	public static String getKeyEventString(int keyCode) {
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			// The codes in each digit row are consecutive, so KEYCODE_7 minus KEYCODE_0 gives "7".
			return String.valueOf(keyCode - KeyEvent.KEYCODE_0);
		}
		if (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9) {
			return String.valueOf(keyCode - KeyEvent.KEYCODE_NUMPAD_0);
		}
		return null;
	}
}
