package br.lanvevo.utils;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewUtils {

    /**
     * Método para setar a altura do RecyclerView baseada na altura dos itens
     * Obs: é necessário definir a altura de cada item configurada em px, dp ou wrap_content
     * Ex: android:layout_height="48dp"
     *
     * @param recyclerView - o RecyclerView a ser redimensionado
     * @param itemsToShow - a quantidade de itens a ser exibida
     * @param layoutManager - o layout manager do RecyclerView
     * @return o valor para qual a altura do RecyclerView foi alterada
     */
    public static int setListViewHeightBasedOnChildren(RecyclerView recyclerView, int itemsToShow, RecyclerView.LayoutManager layoutManager) {
        RecyclerView.Adapter mAdapter = recyclerView.getAdapter();
        if (mAdapter == null) {
            return -1;
        }

        // AT_MOST keeps each item from being measured wider than the RecyclerView. The UNSPECIFIED
        // height lets each item report its natural height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.AT_MOST);

        int totalHeight = 0;

        for (int i = 0; i < itemsToShow; i++) {
            View mView = layoutManager.getChildAt(i);

            mView.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += mView.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // Adds one pixel between shown items. For example, 3 shown items of 48px give 144 + 2 = 146.
        params.height = totalHeight + (itemsToShow - 1);
        recyclerView.setLayoutParams(params);
        recyclerView.requestLayout();

        return params.height;
    }
}
