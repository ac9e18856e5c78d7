/*
 * Shows error text in the standard alert with a single OK button that runs nothing.
 */
package br.lanvevo.utils;

import android.app.Activity;

public class AlertErrorUtils {

	/**
	 * Shows an error message (e.g. a DomainException's) in a one-button alert.
	 */
	public static void alert(Activity activity, String msg) {
		AlertUtils.alert(activity, msg, null);
	}
}
