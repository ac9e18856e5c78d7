/*
 * Shows search results as one flat mixed list: Argumentario entries render as headers, and every
 * other entry renders as a chapter row and is cast to Capitulo. Layout resource ids double as view
 * types, so onCreateViewHolder inflates the viewType directly and picks the holder by comparing it
 * with the header layout. Only chapter rows respond to clicks, and the callback receives the
 * chapter together with the whole list.
 */
package br.com.lanvevo.argumentarios.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.domain.Argumentario;
import br.com.lanvevo.argumentarios.domain.Capitulo;
import br.lanvevo.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class BuscaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The constructor replaces this initial list with its argument, which may be null;
     * getItemCount then reports 0.
     */
    private List<Object> list = new ArrayList<Object>();
    private BuscaAdapter.onclick onclick;

    public BuscaAdapter(Context context, List<Object> list, BuscaAdapter.onclick onclick) {
        this.list = list;
        this.onclick = onclick;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is a layout id returned by getItemViewType.
        View view = LayoutInflater.from(context).inflate(viewType, parent, false);
        if (viewType == R.layout.adapter_busca_header) {
            return new BuscaAdapter.ViewHolderArgumentario(view);
        } else {
            return new BuscaAdapter.ViewHolderCapitulo(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any object that is not an Argumentario, null included, gets the chapter layout and is
        // later cast to Capitulo, so the list must hold only these two types.
        if (list.get(position) instanceof Argumentario) {
            return R.layout.adapter_busca_header;
        } else {
            return R.layout.adapter_busca_capitulo;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BuscaAdapter.ViewHolderArgumentario) {
            final Object objectArgumentario = list.get(position);
            ViewHolderArgumentario viewHolderArgumentario = (ViewHolderArgumentario) holder;
            Argumentario argumentario = (Argumentario) objectArgumentario;
            if (argumentario != null) {
                // With a culture, its name is shown in parentheses, for example "(Soja)". Without
                // one, the view is made INVISIBLE, which keeps its space in the row.
                if (argumentario.cultura != null) {
                    viewHolderArgumentario.tArgumentario.setText(argumentario.nome);
                    viewHolderArgumentario.tCultura.setText(String.format("(%s)", argumentario.cultura.nome));
                    viewHolderArgumentario.tCultura.setVisibility(View.VISIBLE);
                } else {
                    viewHolderArgumentario.tArgumentario.setText(argumentario.nome);
                    viewHolderArgumentario.tCultura.setVisibility(View.INVISIBLE);
                }
            }
        } else if (holder instanceof BuscaAdapter.ViewHolderCapitulo){
            final Object objectCapitulo = list.get(position);
            ViewHolderCapitulo viewHolderCapitulo = (ViewHolderCapitulo) holder;

            final Capitulo capitulo = (Capitulo) objectCapitulo;

            viewHolderCapitulo.tCapitulo.setText(capitulo.nome);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onclick != null) {
                        // Hands over the full result list along with the tapped chapter.
                        onclick.onclickcapitulo(capitulo, list);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list shows no rows at all; there is no placeholder here.
        if (ListUtils.isNotEmpty(list)) {
            return list.size();
        }
        return 0;
    }

    private class ViewHolderArgumentario extends RecyclerView.ViewHolder {

        TextView tArgumentario;
        TextView tCultura;

        ViewHolderArgumentario(View itemView) {
            super(itemView);

            // The header layout's tProduto view holds the argumentario name.
            tArgumentario = itemView.findViewById(R.id.tProduto);
            tCultura = itemView.findViewById(R.id.tCultura);
        }
    }

    private class ViewHolderCapitulo extends RecyclerView.ViewHolder {

        TextView tCapitulo;

        ViewHolderCapitulo(@NonNull View itemView) {
            super(itemView);

            tCapitulo = itemView.findViewById(R.id.tIndice);
        }
    }

    public interface onclick {
        void onclickcapitulo(Capitulo capitulo, List<Object> list);
    }
}
