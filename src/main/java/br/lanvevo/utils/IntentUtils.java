/*
 * Builds explicit Intents for an activity class through getIntent and starts them plainly, with
 * CLEAR_TOP, or for a result from an Activity or a Fragment. Every overload without extras passes
 * null, which adds no extras.
 */
package br.lanvevo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Starts activities with an optional Bundle of extras (null for none).
 */
public class IntentUtils {

	public static void show(Activity activity, Class<? extends Activity> cls) {
		show(activity, cls, null);
	}

	public static void show(Activity activity, Class<? extends Activity> cls, Bundle extras) {
		activity.startActivity(getIntent(activity, cls, extras));
	}

	public static void showTop(Activity activity, Class<? extends Activity> cls) {
		showTop(activity, cls, null);
	}

	/**
	 * Closes the activities above cls when it is already in the task.
	 */
	public static void showTop(Activity activity, Class<? extends Activity> cls, Bundle extras) {
		Intent intent = getIntent(activity, cls, extras);
		// With the standard launch mode, an existing instance of cls is finished and recreated
		// along with everything above it being closed. Otherwise a new instance starts as usual.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
	}

	public static void showForResult(Activity activity, Class<? extends Activity> cls, Bundle extras, int requestCode) {
		activity.startActivityForResult(getIntent(activity, cls, extras), requestCode);
	}

	public static void showForResult(Fragment fragment, Class<? extends Activity> cls, Bundle extras, int requestCode) {
		// The result comes back to the fragment's onActivityResult. The fragment must be attached,
		// because its activity is used to build the Intent.
		fragment.startActivityForResult(getIntent(fragment.getActivity(), cls, extras), requestCode);
	}

	private static Intent getIntent(Context context, Class<? extends Activity> cls, Bundle extras) {
		Intent intent = new Intent(context, cls);
		if (extras != null) {
			// putExtras copies the Bundle's entries into the Intent, so later changes to extras do
			// not reach the started activity.
			intent.putExtras(extras);
		}
		return intent;
	}
}
