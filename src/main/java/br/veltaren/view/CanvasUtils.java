package br.veltaren.view;

import android.graphics.Paint;

public class CanvasUtils {

	public static int getTextWidth(String text, Paint paint) {
		int width = Math.round(paint.measureText(text) * 1);
		return width;
	}
	
	/**
	 * This is the paint's text size, rounded. The text itself is not measured.
	 */
	public static int getTextHeight(String text, Paint paint) {
		int height = Math.round(paint.getTextSize()*1);
		return height;
	}
	
}
