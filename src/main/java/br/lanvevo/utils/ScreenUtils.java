/*
 * Formats screen sizes and density read through AndroidUtils into text for toasts or logs, and
 * tests for small low-density screens.
 */
package br.lanvevo.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

	public static void toastScreenSize(Activity c) {
		ToastUtils.toastLong(c, getScreenSize());
	}

	public static String getSize(Context c) {
        int width = AndroidUtils.getWidthPixels();
        int height = AndroidUtils.getHeightPixels();
        // For example, "1080/1920".
        return width + "/" + height;
	}
	
	/**
	 * @return 480/854 px,  480.0/854.6666 dp, scale: 1.5
	 */
	public static String getScreenSize() {
		Context c = AndroidUtils.getContext();
		// With no context there is no density to read, so an empty string is returned.
		if(c == null) {
			return "";
		}

		float density = c.getResources().getDisplayMetrics().density;
		int widthPixels = AndroidUtils.getWidthPixels();
		int heightPixels = AndroidUtils.getHeightPixels();
		// The ", " and " " pieces leave two spaces before the dp values, as in the example above.
		return widthPixels
				+ "/"
				+ heightPixels
				+ " px, "
				+ " "
				+ AndroidUtils.getWidthDip()
				+ "/" +
				AndroidUtils.getHeightDip()
				+ " dp, scale: " + density;
	}

    public static float getScreenDensity() {
        Context c = AndroidUtils.getContext();
        if(c == null) {
            // Zero stands for no context; every real density is positive.
            return 0;
        }
        return c.getResources().getDisplayMetrics().density;
    }

	public static boolean isScreenSizeLow(){
        DisplayMetrics dm = AndroidUtils.getDisplayMetrics();

        int heightPixels = AndroidUtils.getHeightPixels();
        // DENSITY_LOW is 120 dpi.
        boolean densityLow = dm.densityDpi <= DisplayMetrics.DENSITY_LOW;
        boolean heightLow = heightPixels <= 320;

        // Both must hold: 120 dpi with 320 px height is true, while 160 dpi with the same height
        // is false.
        return densityLow && heightLow;
	}
}
