/*
 * Hides the floating action button while nested content scrolls toward its end and shows it again
 * when scrolling back. CoordinatorLayout delivers the nested scroll events, and FABUtil runs the
 * animations.
 */
package br.lanvevo.material.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * FloatingActionButton.Behaviour para esconder e aparecer quando faz o scroll
 *
 */
public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {

	/**
	 * CoordinatorLayout builds behaviors declared in layout XML through this (Context,
	 * AttributeSet) constructor, so it must stay even though its body is empty.
	 */
	@SuppressWarnings("unused")
	public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
	}

	@Override
	public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton fab,
	                                   View directTargetChild, View target, int nestedScrollAxes) {
		// Only vertical scrolls are claimed here. Returning true is what makes CoordinatorLayout
		// call onNestedScroll. Other axes fall back to the default decision.
		return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL ||
				super.onStartNestedScroll(coordinatorLayout, fab, directTargetChild, target, nestedScrollAxes);
	}

	@Override
	public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton fab,
	                           View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
		super.onNestedScroll(coordinatorLayout, fab, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
		// A positive dyConsumed means content moved toward its end. The visibility checks keep
		// each further scroll event from restarting an animation that has already run.
		if (dyConsumed > 0 && fab.getVisibility() == View.VISIBLE) {
			FABUtil.animateOut(fab);
		} else if (dyConsumed < 0 && fab.getVisibility() != View.VISIBLE) {
			FABUtil.animateIn(fab);
		}
	}
}
