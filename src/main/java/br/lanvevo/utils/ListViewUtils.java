package br.lanvevo.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtils {
	/**
	 * Builds every adapter row into the LinearLayout, with no recycled views, so the rows show
	 * without a scrolling ListView.
	 */
	public static void setAdapter(LinearLayout ll, ListAdapter adapter) {

		// Faz um loop para pegar os itens da lista.
		int count = adapter.getCount();

		// Limpa a lista antiga caso não for feito, serão somados todos os itens
		// da nova lista
		ll.removeAllViewsInLayout();

		for (int i = 0; i < count; i++) {
			View view = adapter.getView(i, null, ll);
			ll.addView(view);
		}
	}
	
	/**
	 * Does nothing when the list or its adapter is null, or when the adapter is not a BaseAdapter.
	 */
	public static void reload(ListView listView){
	    ListAdapter adapter = listView==null?null:listView.getAdapter();
		if (adapter != null) {
			if (adapter instanceof BaseAdapter) {
				BaseAdapter a = (BaseAdapter) adapter;
				a.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Set ListView height depending on the number of its items
	 * 
	 * @param listview
	 *            ListView, which height needs to be set
	 * @return Return new height for the list view
	 */
	public static int setListViewHeightBasedOnChildren(ListView listview) {

		ListAdapter listAdapter = listview.getAdapter();
		// -1 means there is no adapter; the layout is left as it is.
		if (listAdapter == null)
			return -1;

		int newHeight = 0;
		// AT_MOST the current width lets rows wrap as on screen, and an unbounded height makes
		// each row report its full height.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(listview.getWidth(), View.MeasureSpec.AT_MOST);

		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listview);
			listItem.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
			newHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listview.getLayoutParams();
		// Dividers sit only between rows, so n rows add n-1 dividers: 3 rows of 40px with a 2px
		// divider give 124px.
		params.height = newHeight + (listview.getDividerHeight() * (listAdapter.getCount() - 1));

		listview.setLayoutParams(params);
		listview.requestLayout();

		return params.height;
	}
	
	/**
	 * Scroll To end of ListView(Bottom)
	 */
	public static void scrollToEnd(ListView listview) {
		final int index = listview.getCount() - 1;
		listview.setSelection(index);
	}
}
