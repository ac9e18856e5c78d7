/*
 * Feeds a RecyclerView with one row per Regiao from adapter_regiao, showing its nome and passing
 * the tapped Regiao to an optional RegiaoOnClickListener. RecyclerView asks getItemCount for the
 * row count, inflates rows through onCreateViewHolder and fills each recycled holder in
 * onBindViewHolder. The list is held by reference, not copied.
 */
package br.com.lanvevo.argumentarios.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.domain.Regiao;
import br.lanvevo.utils.ListUtils;

import java.util.List;

public class RegioesAdapter extends RecyclerView.Adapter<RegioesAdapter.ViewHolder> {

    private Context context;
    private List<Regiao> regioes;
    private RegiaoOnClickListener regiaoOnClickListener;


    public RegioesAdapter(Context context,List<Regiao> regioes, RegiaoOnClickListener regiaoOnClickListener ){
        this.regioes = regioes;
        this.regiaoOnClickListener = regiaoOnClickListener;
        this.context = context;
    }

    @Override
    public RegioesAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_regiao, viewGroup ,false);
        return new RegioesAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RegioesAdapter.ViewHolder viewHolder, int i) {
        final Regiao regiao = regioes.get(i);

        // A null entry still counts as a row but is left unbound, so its text and click handler
        // stay whatever the recycled holder showed before.
        if( regiao != null ){

            viewHolder.tNome.setText( regiao.nome );

            // The listener is captured through the adapter field, so the callback receives the
            // Regiao fixed when this row was bound.
            if( regiaoOnClickListener != null ) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        regiaoOnClickListener.onClickRegiao(regiao);
                    }
                });
            }

        }

    }

    @Override
    public int getItemCount() {
        // Zero rows when ListUtils.isNotEmpty is false, which keeps regioes.get from being called.
        return ListUtils.isNotEmpty(regioes) ? regioes.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tNome;

        public ViewHolder(View itemLayout) {
            super(itemLayout);
            tNome = itemLayout.findViewById(R.id.tNome);
        }
    }


    public interface RegiaoOnClickListener{

        void onClickRegiao(Regiao regiao );

    }

}
