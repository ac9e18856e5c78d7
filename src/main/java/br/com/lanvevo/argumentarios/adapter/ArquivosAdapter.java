/*
 * Lists Arquivo items in a RecyclerView, with a single placeholder row when the list is null or
 * empty. getItemCount reports 1 in that case, getItemViewType then returns the empty type, and
 * onBindViewHolder returns early for it, so the list is never indexed while empty. Clicks and long
 * clicks on file rows are forwarded to the callback.
 */
package br.com.lanvevo.argumentarios.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.domain.Arquivo;
import br.lanvevo.utils.ListUtils;

import java.util.List;

public class ArquivosAdapter extends RecyclerView.Adapter {

    /**
     * View type values matched by the switch in onCreateViewHolder.
     */
    private final int ADAPTER_SEM_ARQUIVO = 0;
    private final int ADAPTER_ARQUIVOS = 1;

    private LayoutInflater inflater;
    private final List<Arquivo> arquivos;
    private callback callback;

    public ArquivosAdapter(Activity activity, List<Arquivo> arquivos, ArquivosAdapter.callback callback) {
        this.arquivos = arquivos;
        this.callback = callback;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemViewType(int position) {

        // The type depends only on the list size, not on the position, so every row shares one
        // type.
        if (ListUtils.size(arquivos) == 0) {
            return ADAPTER_SEM_ARQUIVO;
        }

        return ADAPTER_ARQUIVOS;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;

        switch (viewType) {
            case ADAPTER_SEM_ARQUIVO:
                view = inflater.inflate(R.layout.adapter_sem_arquivos, parent, false);
                return new ArquivosAdapter.ViewHolderNoData(view);
            case ADAPTER_ARQUIVOS:
                view = inflater.inflate(R.layout.adapter_arquivos, parent, false);
                return new ArquivosAdapter.ViewHolder(view);
        }

        // Reached only for a type that getItemViewType never returns.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = holder.getItemViewType();

        if (viewType == ADAPTER_SEM_ARQUIVO) {
            return;
        }

        // position is a valid index here, since the count equals the list size whenever the list
        // is non-empty.
        final Arquivo arquivo = arquivos.get(position);

        if (arquivo != null) {

            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.tNomeArquivo.setText(arquivo.nome);

            // Every non-PDF file gets the presentation icon.
            if (arquivo.isPdf()) {
                viewHolder.imgIconeArquivo.setImageResource(R.drawable.ic_pdf);
            } else {
                viewHolder.imgIconeArquivo.setImageResource(R.drawable.ic_ppt);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onClick(arquivo);
                    }
                }
            });

            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (callback != null) {
                        callback.onLongClick(arquivo);
                    }
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // For example, 3 files give 3 rows, while a null or empty list gives 1 placeholder row.
        return ListUtils.size(arquivos) > 0 ? ListUtils.size(arquivos) : 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when the items before it change.
        return position;
    }

    class ViewHolderNoData extends RecyclerView.ViewHolder {
        ViewHolderNoData(View itemView) {
            super(itemView);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tNomeArquivo;
        ImageView imgIconeArquivo;

        ViewHolder(View itemView) {
            super(itemView);
            tNomeArquivo = itemView.findViewById(R.id.tNomeArquivo);
            imgIconeArquivo = itemView.findViewById(R.id.imgIconeArquivo);
        }
    }

    public interface callback {
        void onClick(Arquivo arquivo);
        void onLongClick(Arquivo arquivo);
    }
}
