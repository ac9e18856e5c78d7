/*
 * Lists chapters, with each row's background tinted by the segment color, and shows a single
 * placeholder row when the list is null or empty. In that case the count is 1, the type is the
 * empty one, and binding returns early before indexing the list. Row clicks go to the listener
 * given at construction.
 */
package br.com.lanvevo.argumentarios.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.domain.Capitulo;
import br.com.lanvevo.argumentarios.domain.Segmento;
import br.lanvevo.utils.ListUtils;

import java.util.List;

public class CapituloAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int ADAPTER_SEM_CAPITULOS = 0;
    private final int ADAPTER_CAPITULOS = 1;

    private CapituloOnClickListener capituloOnClickListener;

    private List<Capitulo> capitulos;
    private LayoutInflater inflater;
    /**
     * Public and read at bind time, so a new value applies to rows bound afterwards.
     */
    public Segmento segmento;

    public interface CapituloOnClickListener {
        void onClickCapitulo(Capitulo capitulo);
    }

    public CapituloAdapter(Context context, List<Capitulo> capitulos,
                           CapituloOnClickListener capituloOnClickListener,
                           Segmento segmento) {
        this.capitulos = capitulos;
        this.capituloOnClickListener = capituloOnClickListener;
        this.segmento = segmento;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {

        // The type depends only on the list size, so every row shares one type.
        if (ListUtils.size(capitulos) == 0) {
            return ADAPTER_SEM_CAPITULOS;
        }

        return ADAPTER_CAPITULOS;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case ADAPTER_SEM_CAPITULOS:
                view = inflater.inflate(R.layout.adapter_sem_capitulos, parent, false);
                return new CapituloAdapter.ViewHolderNoData(view);
            case ADAPTER_CAPITULOS:
                view = inflater.inflate(R.layout.adapter_capitulo, parent, false);
                return new CapituloAdapter.ViewHolder(view);
        }

        // Reached only for a type that getItemViewType never returns.
        return null;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        int viewType = holder.getItemViewType();

        if (viewType == ADAPTER_SEM_CAPITULOS) {
            return;
        }

        // position is a valid index, because the count equals the list size whenever the list is
        // non-empty.
        final Capitulo capitulo = capitulos.get(position);

        if (capitulo != null) {
            CapituloAdapter.ViewHolder viewHolder = (CapituloAdapter.ViewHolder) holder;

            viewHolder.tCapitulo.setText(capitulo.nome);

            if (segmento != null) {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException otherwise, so cor must use that format.
                viewHolder.lnCapt.setBackgroundColor(Color.parseColor(segmento.cor));
            }

            // The listener is fixed in the constructor, so either every chapter row gets a click
            // handler or none does.
            if (capituloOnClickListener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        capituloOnClickListener.onClickCapitulo(capitulo);
                    }
                });
            }
        }
    }


    @Override
    public int getItemCount() {
        // A null or empty list gives 1 placeholder row; 5 chapters give 5 rows.
        return ListUtils.isNotEmpty(capitulos) ? capitulos.size() : 1;
    }

    class ViewHolderNoData extends RecyclerView.ViewHolder {
        ViewHolderNoData(View itemView) {
            super(itemView);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tCapitulo;
        private FrameLayout frameCapt;
        private LinearLayout lnCapt;

        ViewHolder(View itemView) {
            super(itemView);

            tCapitulo = itemView.findViewById(R.id.tCapitulo);
            frameCapt = itemView.findViewById(R.id.frameCapt);
            lnCapt = itemView.findViewById(R.id.lnCapt);
        }
    }
}
