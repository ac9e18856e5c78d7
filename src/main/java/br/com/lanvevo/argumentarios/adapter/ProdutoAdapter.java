/*
 * Feeds a RecyclerView with one row per Argumentario, showing its nome and reporting taps on a row
 * to the listener given to the constructor. RecyclerView calls getItemCount to learn how many
 * positions exist. It calls onCreateViewHolder to inflate adapter_argumentario into a new holder,
 * then onBindViewHolder to fill that holder for a given position. The list is kept by reference,
 * so changes made to it elsewhere are seen the next time rows are bound.
 */
package br.com.lanvevo.argumentarios.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.domain.Argumentario;
import br.lanvevo.utils.ListUtils;

import java.util.List;

public class ProdutoAdapter extends RecyclerView.Adapter<ProdutoAdapter.ViewHolder> {

    private List<Argumentario> argumentarios;
    private Context context;
    public ProdutoOnClickProduto produtoOnClickProduto;

    public ProdutoAdapter(Context context,List<Argumentario> argumentarios, ProdutoOnClickProduto produtoOnClickProduto){
        this.argumentarios = argumentarios;
        this.produtoOnClickProduto = produtoOnClickProduto;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_argumentario, viewGroup ,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The final local is captured by the click listener below, so a tap reports the item bound
        // at that moment; rebinding a recycled holder replaces the listener with one for the new
        // item.
        final Argumentario argumentario = argumentarios.get(i);

        viewHolder.tProduto.setText( argumentario.nome );

        // With a null listener no click handler is attached, and rows stay untappable because no
        // other bind path sets one.
        if( produtoOnClickProduto != null ) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ProdutoAdapter.this.produtoOnClickProduto.onClickProduto(argumentario);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // When ListUtils.isNotEmpty is false the count is zero, so onBindViewHolder is never asked
        // for a position and get(i) is not reached.
        return ListUtils.isNotEmpty(argumentarios) ? argumentarios.size() : 0;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tProduto;

        public ViewHolder(View itemLayout) {
            super(itemLayout);
            // Looked up once per holder and reused on every rebind, avoiding a findViewById per
            // bind.
            tProduto = itemLayout.findViewById(R.id.tProduto);
        }
    }

    public interface ProdutoOnClickProduto{

        void onClickProduto(Argumentario argumentario);

    }

}
