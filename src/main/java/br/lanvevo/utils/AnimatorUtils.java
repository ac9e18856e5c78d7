/*
 * Builds, starts and returns property animators for a view's alpha, x, y and layout height, so
 * callers can add listeners or cancel them. Given a single target value, each ObjectAnimator takes
 * its start value from the property's current value when it starts. The height animator uses a
 * custom Property that reads the view's current height and writes LayoutParams.height, requesting
 * a layout on every frame.
 */
package br.lanvevo.utils;

import android.animation.ObjectAnimator;
import android.util.Property;
import android.view.View;

public class AnimatorUtils {
	/**
	 * Fade in
	 */
	public static ObjectAnimator fadeIn(View view, long durationInMilis) {
		// Animates to alpha 1 from whatever alpha the view has now; a view already at 1 shows no
		// change.
		ObjectAnimator objanim = ObjectAnimator.ofFloat(view, "alpha", 1);
		objanim.setDuration(durationInMilis);
		objanim.start();
		return objanim;
	}

	/**
	 * Fade out
	 */
	public static ObjectAnimator fadeOut(View view, long durationInMilis) {
		ObjectAnimator objanim = ObjectAnimator.ofFloat(view, "alpha", 0);
		objanim.setDuration(durationInMilis);
		objanim.start();
		return objanim;
	}

	/**
	 * Move o eixo-X de uma view
	 */
	public static ObjectAnimator moveX(View view, float endX, long durationInMilis) {
		// x is the view's left plus translationX, so this moves the view by changing translationX
		// until it reaches endX.
		ObjectAnimator objanim = ObjectAnimator.ofFloat(view, "x", endX);
		objanim.setDuration(durationInMilis);
		objanim.start();
		return objanim;
	}

	/**
	 * Move o eixo-Y de uma view
	 */
	public static ObjectAnimator moveY(View view, float endY, long durationInMilis) {
		ObjectAnimator objanim = ObjectAnimator.ofFloat(view, "y", endY);
		objanim.setDuration(durationInMilis);
		objanim.start();
		return objanim;
	}

	/**
	 * height: animates the layout height from the current height to the given pixels.
	 */
	public static ObjectAnimator height(View view, float to, long duration) {
		ObjectAnimator objanim = ObjectAnimator.ofInt(view, new Property<View, Integer>(Integer.class, "height") {
			@Override
			public Integer get(View v) {
				return v.getHeight();
			}

			@Override
			public void set(View v, Integer height) {
				// The view must already have layout params, usually from being in a parent; each
				// frame's value triggers a new layout pass.
				v.getLayoutParams().height = height;
				v.requestLayout();
			}
		}, (int) to);
		objanim.setDuration(duration);
		objanim.start();
		return objanim;
	}
}
