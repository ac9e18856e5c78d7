/*
 * Shows an image as its background and sizes itself to the image's aspect ratio at the width the
 * parent offers; with no image it measures like BaseView.
 */
package br.veltaren.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class BannerView extends BaseView {
	
	private Drawable image;
	
	public BannerView(Context context) {
		super(context);
	}
	public BannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void init() {
		super.init();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if(image != null) {
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			// Integer division keeps the ratio: a 1080 px width and a 600x300 image give a height
			// of 540 px.
			int height = (width * image.getIntrinsicHeight()) / image.getIntrinsicWidth();
			setMeasuredDimension(width, height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	public void setImage(Bitmap bitmap) {
        this.image = new BitmapDrawable(getResources(), bitmap);
        setBackgroundDrawable(image);
        invalidate();
	}
	public void setImage(Drawable image) {
        this.image = image;
        setBackgroundDrawable(this.image);
        invalidate();
	}
	
	/**
	 * Nothing is drawn here, since the image is painted as the background.
	 */
	@Override
	protected void doOnDraw(Canvas canvas) {
		
	}
	
}
