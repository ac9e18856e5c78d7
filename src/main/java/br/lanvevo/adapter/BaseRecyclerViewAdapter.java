/*
 * Base for RecyclerView adapters that can add one loading row after their data rows. Subclasses
 * make and bind data rows through onCreateBaseViewHolder and onBindBaseViewHolder. getCount stores
 * the list size and adds one row while the progress flag is set. getItemViewType uses the stored
 * size to mark the row at that index as the progress row. dismissProgress removes that row, and
 * updateList takes new items, as the paging listener does.
 */
package br.lanvevo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.lanvevo.utils.ListUtils;
import br.lanvevo.utils.LogUtil;
import br.veltaren.utils.R;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewAdapter.BaseViewHolder> {

    private boolean isProgressVisisble;
    /**
     * Every data row gets view type 1, so this value only needs to differ from 1.
     */
    private static final int VIEW_TYPE_PROGRESS = 9999;
    private int itemsListSize;

    public BaseRecyclerViewAdapter(boolean isProgressVisisble) {

        this.isProgressVisisble = isProgressVisisble;
        setHasStableIds(true);

    }

    @Override
    public int getItemViewType(int position) {
        // The position is checked against the size last stored by getCount. For example, with 5
        // items, positions 0 to 4 are data rows and 5 is the progress row.
        boolean isProgress = position == itemsListSize;
        return isProgress ? VIEW_TYPE_PROGRESS : 1;
    }

    @NonNull
    @Override
    public final BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_PROGRESS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_view_progress, parent, false);
            return new ProgressViewHolder(view);
        }else{
            return onCreateBaseViewHolder(parent,viewType);
        }

    }


    @Override
    public final void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {

        // Progress rows bind nothing, so subclasses never see the progress position.
        if (holder instanceof ProgressViewHolder) {
            LogUtil.log("onBindViewHolder progress position " + position );
        }else{
            onBindBaseViewHolder(holder, position);

        }
    }
    protected abstract void onBindBaseViewHolder(@NonNull BaseViewHolder holder, int position);

    protected abstract BaseViewHolder onCreateBaseViewHolder(@NonNull ViewGroup parent, int viewType);

    /**
     * Clears the flag so the next getCount leaves out the extra row, and tells RecyclerView the
     * row at index itemsListSize is gone, only while that row is shown.
     */
    public void dismissProgress() {
        // itemsListSize > 0 matches getCount, which shows no rows at all for an empty list.
        boolean shown = isProgressVisisble && itemsListSize > 0;
        isProgressVisisble = false;
        if (shown) {
            notifyItemRemoved(itemsListSize);
        }
    }

    protected int getItemsListSize() {
        return itemsListSize;
    }


    public abstract void updateList(T items);

    //Setta a quantidade de objetos da lista
    private void setListItemsCount(List<?> itemsList) {
        itemsListSize = ListUtils.size(itemsList);
    }


    protected int getCount(List<?> itemsList) {
        int isShowingProgress = isProgressVisisble ? 1 : 0;
        setListItemsCount(itemsList);
        // For example, 5 items with the flag set gives 6 rows, and without it gives 5. An empty
        // list gives 0 even with the flag set, so a lone spinner is never shown.
        return ListUtils.size(itemsList) > 0 ? ListUtils.size(itemsList) + isShowingProgress : 0;
    }


    protected boolean hasPositionAvailable(int position) {
        // True for data positions and false for the progress position, which equals the stored
        // size.
        return position < getItemsListSize();
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ProgressViewHolder extends BaseViewHolder {
        public View progress;

        public ProgressViewHolder(View v) {
            super(v);
            progress = v.findViewById(R.id.viewProgress);
            // The progress view is shown as soon as its holder is made.
            show();
        }

        void show() {
            progress.setVisibility(View.VISIBLE);
        }

        void hide() {
            progress.setVisibility(View.GONE);
        }
    }
}
