/*
 * Sets a view's background to the theme's selectableItemBackground drawable, which gives touch
 * feedback such as the ripple on Lollipop and later.
 */
package br.lanvevo.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

public class LollipopUtils {
	public static void setViewBackgroundRipple(View view){
		Context context = view.getContext();
		Drawable d = AndroidUtils.getDrawableAttr(context, android.R.attr.selectableItemBackground);
		view.setBackground(d);
	}
}
