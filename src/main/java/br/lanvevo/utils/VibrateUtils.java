/*
 * Vibrates the device for the given milliseconds through the system Vibrator service.
 */
package br.lanvevo.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibrateUtils {

	public static void vibrate(Context context, long milis){
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(milis);
	}
}
