/*
 * Recycles list rows with a view-holder. A new row is inflated, its holder is built and stored as
 * the view's tag, and a recycled row reuses the tagged holder. Subclasses supply row inflation,
 * holder creation and binding.
 */
package br.lanvevo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseAdapterViewHolder<T> extends BaseAdapter {

	private final LayoutInflater inflater;

	public BaseAdapterViewHolder(Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
	}

	// Infla a view
	public abstract View inflate(ViewGroup parent, int viewType);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Object holder;
		if (convertView == null) {
			int viewType = getItemViewType(position);
			convertView = inflateView(parent, position, inflater, viewType);
			holder = onCreateViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = convertView.getTag();
		}
		// Unchecked cast: a row's tag must stay the holder returned by onCreateViewHolder, and
		// nothing else may replace it.
		onBindViewHolder((T) holder, position);
		return convertView;
	}

	protected abstract T onCreateViewHolder(View convertView);

	protected abstract void onBindViewHolder(T holder, int position);

	protected abstract View inflateView(ViewGroup parent, int position, LayoutInflater inflater, int viewType);
}
