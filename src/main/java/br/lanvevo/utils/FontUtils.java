/*
 * Applies a typeface loaded from an asset path to a TextView; a null view or empty path is
 * ignored.
 */
package br.lanvevo.utils;

import android.graphics.Typeface;
import android.widget.TextView;

public class FontUtils {
	
	public static void setFont(TextView tv, String path) {
		if(tv != null && !StringUtils.isEmpty(path)) {
			Typeface fontTeste = Typeface.createFromAsset(tv.getContext().getAssets(), path);
			if(fontTeste != null && tv != null) {
				tv.setTypeface(fontTeste);
			}
		}
	}
}
