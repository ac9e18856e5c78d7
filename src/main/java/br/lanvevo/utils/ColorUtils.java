/*
 * Turns hex text or a color resource into a packed ARGB int.
 */
package br.lanvevo.utils;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

public class ColorUtils {

	/**
	 * Parses "#RRGGBB" or "#AARRGGBB", with or without the "#". Null or invalid text gives
	 * transparent.
	 */
	public static int getColorHexa(String hex) {
		if (hex != null) {
			hex = hex.trim();
			try {
				// The "#" is added when missing, so "ff0000" is read as "#ff0000" (opaque red) and
				// "80ff0000" as half-transparent red.
				return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
			} catch (IllegalArgumentException e) {
				LogUtil.logError("Invalid color: " + hex, e);
			}
		}
		return Color.TRANSPARENT;
	}

	public static int getColor(Context context, int colorRes) {
		return ContextCompat.getColor(context, colorRes);
	}
}
