/*
 * Hides and shows a floating action button through the library's scale animation, so that
 * animateIn can always bring back a button that animateOut hid.
 */
package br.lanvevo.material.utils;

import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FABUtil {

	/**
	 * Scales the button out and leaves it INVISIBLE, not GONE: CoordinatorLayout sends no nested
	 * scroll to GONE children, so it could never come back.
	 */
	public static void animateOut(FloatingActionButton fab) {
		fab.hide(new FloatingActionButton.OnVisibilityChangedListener() {
			@Override
			public void onHidden(FloatingActionButton fab) {
				// This runs only after the hide animation finishes, so INVISIBLE is the last
				// visibility the button gets.
				fab.setVisibility(View.INVISIBLE);
			}
		});
	}

	public static void animateIn(FloatingActionButton fab) {
		fab.show();
	}
}
