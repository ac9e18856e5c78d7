/*
 * Sends every alert through alertConfirm. The int and String overloads resolve the message and
 * pass OK with no second button. alertConfirm posts the dialog build to the UI thread, so any
 * thread may call it.
 */
package br.lanvevo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import br.lanvevo.VeltaRen;

/**
 * Dialogs with the application's alert title and logo, shown on the UI thread. They cannot be
 * cancelled, so one of the buttons always runs. A null or finishing activity shows nothing.
 */
public class AlertUtils extends VeltaRen {

	public static void alert(Activity activity, int msg) {
		alert(activity, msg, null);
	}

	public static void alert(Activity activity, int msg, Runnable onOk) {
		// This check must happen here because getString needs the activity before alertConfirm's
		// own null check runs.
		if (activity != null) {
			alert(activity, activity.getString(msg), onOk);
		}
	}

	static void alert(Activity activity, String msg, Runnable onOk) {
		alertConfirm(activity, msg, android.R.string.ok, 0, onOk, null);
	}

	/**
	 * No is left out when its label is 0.
	 */
	public static void alertConfirm(final Activity activity, final String msg, final int yes, final int no, final Runnable onYes, final Runnable onNo) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				// getTitleAlert and getLogoAlert are inherited from VeltaRen. setCancelable(false)
				// means neither back nor an outside tap can close the dialog without a button.
				builder.setTitle(getTitleAlert()).setMessage(msg).setCancelable(false);
				// A resource id of zero or less is taken as no logo, so the dialog shows no icon.
				if (getLogoAlert() > 0) {
					builder.setIcon(getLogoAlert());
				}
				builder.setPositiveButton(yes, onClick(onYes));
				if (no > 0) {
					builder.setNegativeButton(no, onClick(onNo));
				}
				builder.show();
			}
		});
	}

	/**
	 * A null runnable gives a button that only closes the dialog.
	 */
	private static DialogInterface.OnClickListener onClick(final Runnable r) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (r != null) {
					r.run();
				}
			}
		};
	}
}
