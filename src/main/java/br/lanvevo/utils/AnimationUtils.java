/*
 * Runs one-shot view-animation fades of a View's alpha, 0 to 1 for in and 1 to 0 for out, over a
 * duration in milliseconds. Each call builds a new AlphaAnimation; with a null view nothing starts
 * and any listener is ignored. The animation does not fill after, so once it ends the view draws
 * at its own alpha again, and a faded-out view reappears unless the caller hides it, for example
 * in onAnimationEnd.
 */
package br.lanvevo.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationUtils {

	/**
	 * Animação de alpha in
	 */
	public static void alphaAnimIn(View view, long duration) {
		final AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setDuration(duration);
		if (view != null) {
			view.startAnimation(animation);
		}
	}

   
    /**
     * Animação de alpha in
     */
    public static void alphaAnimIn(View view, long duration, Animation.AnimationListener animationListener) {
            final AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(duration);
            if (view != null) {
                    view.startAnimation(animation);
                    if (animationListener != null) {
                            // Attached right after startAnimation; when called on the UI thread
                            // the animation only begins on the view's next draw, so the start and
                            // end callbacks still arrive.
                            animation.setAnimationListener(animationListener);
                    }
            }
    }


	/**
	 * Animação de alpha out
	 */
	public static void alphaAnimOut(View view, long duration) {
		// Same as alphaAnimIn with the values reversed, 1 to 0.
		final AlphaAnimation animation = new AlphaAnimation(1, 0);
		animation.setDuration(duration);
		if (view != null) {
			view.startAnimation(animation);
		}
	}

	/**
     * Animação de alpha out
     */
    public static void alphaAnimOut(View view, long duration, Animation.AnimationListener animationListener) {
            final AlphaAnimation animation = new AlphaAnimation(1, 0);
            animation.setDuration(duration);
            if (view != null) {
                    view.startAnimation(animation);
                    if (animationListener != null) {
                            animation.setAnimationListener(animationListener);
                    }
            }
    }
}
