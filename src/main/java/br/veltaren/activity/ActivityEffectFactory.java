/*
 * Provides the single shared instance that applies the transition used when activities open.
 */
package br.veltaren.activity;

import android.app.Activity;

/**
 * The transition applied right after an activity is started.
 */
public class ActivityEffectFactory {
	private static final ActivityEffectFactory INSTANCE = new ActivityEffectFactory();

	public static ActivityEffectFactory get() {
		return INSTANCE;
	}

	/** Fades the new activity in over the current one. */
	public void apply(Activity activity) {
		// This takes effect only when called right after startActivity or finish.
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
