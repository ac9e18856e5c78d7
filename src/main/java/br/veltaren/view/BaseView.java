/*
 * Base for custom views: every constructor calls init() once after View's constructor has run, and
 * so before a subclass's own field initializers run. onDraw lets View draw first, then passes the
 * same canvas to the subclass's doOnDraw.
 */
package br.veltaren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * View whose constructors all call {@link #init()} and whose drawing is done in
 * {@link #doOnDraw(Canvas)}.
 */
public abstract class BaseView extends View {

	public BaseView(Context context) {
		super(context);
		init();
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/** Set-up hook for subclasses, run once by every constructor. */
	protected void init() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		doOnDraw(canvas);
	}

	protected abstract void doOnDraw(Canvas canvas);
}
