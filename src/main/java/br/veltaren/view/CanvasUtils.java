/*
 * Rounds Paint text metrics to whole pixels; height is just the text size.
 */
package br.veltaren.view;

import android.graphics.Paint;

public class CanvasUtils {

	public static int getTextWidth(String text, Paint paint) {
		return Math.round(paint.measureText(text));
	}
	
	public static int getTextHeight(String text, Paint paint) {
		return Math.round(paint.getTextSize());
	}
	
}
