/*
 * Hands a URL to whichever installed app views it.
 */
package br.lanvevo.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BrowserUtils {

	/**
	 * Opens url in the browser. Without an app for it, only logs.
	 */
	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// This flag is needed when context is not an Activity, such as the application context;
		// without it startActivity throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			LogUtil.logError(e.getMessage(), e);
		}
	}
}
