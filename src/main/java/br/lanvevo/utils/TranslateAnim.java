/*
 * Slides a view vertically by its own height while showing or hiding it, and reports progress to
 * the given AnimationListener.
 */
package br.lanvevo.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class TranslateAnim {
	private View view;
	private long duration;
	private Animation.AnimationListener listener;

	public TranslateAnim(View view, long duration) {
		this.view = view;
		this.duration = duration;
		this.listener = listener;
	}

	public void open(Animation.AnimationListener listener) {
		show(listener, true);
	}

	public void close(Animation.AnimationListener listener) {
		show(listener, false);
	}

	public void show(Animation.AnimationListener listener, boolean open) {

		if (open) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}

		int type = Animation.RELATIVE_TO_SELF;
		// Y offsets are fractions of the view's height. Opening moves from 1.0, one full height
		// down, to 0, and closing moves from 0 to 1.0, while X stays 0.
		TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, type,
				open ? 1.0f : 0.0f, type, open ? 0.0f : 1.0f);
		animation.setAnimationListener(listener);
		animation.setDuration(duration);
		view.startAnimation(animation);
	}

}
