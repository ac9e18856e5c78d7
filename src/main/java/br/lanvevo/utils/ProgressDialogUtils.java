/*
 * Closes a progress dialog only when it is showing and its activity still exists. A null dialog or
 * activity does nothing.
 */
package br.lanvevo.utils;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressDialogUtils {

	/**
	 * Dismisses a showing dialog; skipped once the activity is destroyed (its window is gone).
	 */
	public static void dismiss(Activity activity, ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing() && activity != null && !activity.isDestroyed()) {
			dialog.dismiss();
		}
	}
}
