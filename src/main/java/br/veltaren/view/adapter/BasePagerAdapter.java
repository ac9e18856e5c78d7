/*
 * Base for ViewPager adapters whose pages come from a list. Subclasses build each page view in
 * getView, and the pager callbacks add that view to the container, attach the shared click
 * listener and later remove it. The page view itself is the page key, so pages are matched to
 * views by identity.
 */
package br.veltaren.view.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Adapter para listas em um Adapter
 * 
 */
public abstract class BasePagerAdapter extends PagerAdapter {

	/**
	 * Only its size is read here; subclasses read the items by position in getView.
	 */
	protected List<?> list;
	protected LayoutInflater inflater;
	protected View.OnClickListener onClickListener;

	public BasePagerAdapter(Context ctx, List<?> list) {
		this(ctx, list, null);
	}

	/**
	 * The inflater is created once from the context and passed to every getView call; a null
	 * listener leaves pages without click handling.
	 */
	public BasePagerAdapter(Context ctx, List<?> list, View.OnClickListener onClickListener) {
		this.list = list;
		this.onClickListener = onClickListener;
		this.inflater = LayoutInflater.from(ctx);
	}

	/**
	 * A null list gives zero pages instead of an exception.
	 */
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	/**
	 * The view is added to the container before the listener is set, and the same view is returned
	 * as the page key for isViewFromObject and destroyItem.
	 */
	public final Object instantiateItem(View collection, int position) {
		View view = getView(position, inflater);
		((ViewGroup) collection).addView(view);
		if (onClickListener != null) {
			view.setOnClickListener(onClickListener);
		}
		return view;
	}

	/**
	 * The container must be a ViewPager here, because it is cast before the page view is removed.
	 */
	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	/**
	 * Matches because instantiateItem returns the view itself as the page key.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	/**
	 * No page state is saved, so restoreState has nothing to read back.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	// Metodo a ser implementado pelas subclasses
	public abstract View getView(int position, LayoutInflater inflater);
}
