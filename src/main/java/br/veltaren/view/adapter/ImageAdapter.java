/*
 * Gallery adapter that turns an array of drawable resource ids into a new ImageView for each
 * position, with every image stretched to fill a fixed 380 by 150 gallery cell.
 */
package br.veltaren.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Adapter para galeria de imagens
 * 
 */
public class ImageAdapter extends BaseAdapter {

	private Context mContext;
	private int mGalleryItemBackground;

	private Integer[] mImageIds;

	public ImageAdapter(Context ctx, Integer[] ids) {
		this.mContext = ctx;
		this.mImageIds = ids;
	}

	public int getCount() {
		// A null id array gives an empty gallery instead of an exception.
		return mImageIds != null ? mImageIds.length : 0;
	}

	/**
	 * Both item and id are the position itself, not the resource id at that position.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is built on every call and convertView is never reused, so each scroll
		// creates fresh ImageViews.
		ImageView imageView = new ImageView(mContext);
		imageView.setImageResource(mImageIds[position]);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new Gallery.LayoutParams(380, 150));
		imageView.setBackgroundResource(mGalleryItemBackground);
		return imageView;
	}
}
