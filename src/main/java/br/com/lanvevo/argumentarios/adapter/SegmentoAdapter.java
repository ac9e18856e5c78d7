/*
 * Feeds a RecyclerView with one row per Segmento from adapter_segmento, showing its nome and
 * reporting taps to an optional SegmentoOnClickListener. RecyclerView drives the calls:
 * getItemCount, then onCreateViewHolder to inflate, then onBindViewHolder per visible position.
 * The list sits in a public field, so outside code may replace it; getItemCount and binding read
 * the field afresh each time.
 */
package br.com.lanvevo.argumentarios.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.domain.Segmento;
import br.lanvevo.utils.ListUtils;

import java.util.List;

public class SegmentoAdapter extends RecyclerView.Adapter<SegmentoAdapter.ViewHolder> {

    private final Context context;
    public List<Segmento> segmentos;
    private SegmentoOnClickListener segmentoOnClickListener;

    public SegmentoAdapter(Context context, List<Segmento> segmentos, SegmentoOnClickListener segmentoOnClickListener){
        this.context = context;
        this.segmentos = segmentos;
        this.segmentoOnClickListener = segmentoOnClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_segmento, viewGroup ,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Entries must be non-null: segmento.nome is read with no null check, so a null entry
        // throws NullPointerException here.
        final Segmento segmento = segmentos.get(i);
        viewHolder.tNome.setText( segmento.nome );

        // The final local lets each row's handler report the Segmento bound to it; a rebind
        // installs a new handler for the new item.
        if( segmentoOnClickListener != null ) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    segmentoOnClickListener.onClickSegmento(segmento);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // A list that ListUtils.isNotEmpty rejects yields zero rows.
        return ListUtils.isNotEmpty(segmentos) ? segmentos.size() : 0;
    }

    /**
     * Static, so a holder keeps no reference to its adapter; it only caches the tNome view.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tNome;

        ViewHolder(View itemLayout) {
            super(itemLayout);
            tNome = itemLayout.findViewById(R.id.tNome);
        }
    }

    public interface SegmentoOnClickListener{

        void onClickSegmento(Segmento segmento);

    }

}
