/*
 * Reads a dimension resource through the context's resources and returns it as a float.
 */
package br.lanvevo.utils;

import android.content.Context;

public class DimenUtils {
	public static float getDimen(Context c, int res) {
		return c.getResources().getDimension(res);
	}
}
