/*
 * Lists cultures with their name and an image that Picasso loads from a local file whose path
 * comes from cultura.img. It falls back to a placeholder drawable when the file is absent or fails
 * to load. Row clicks are sent to onClickListener.
 */
package br.com.lanvevo.argumentarios.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.domain.Cultura;
import br.com.lanvevo.argumentarios.utils.Utils;
import br.lanvevo.utils.ListUtils;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class CulturaAdapter extends RecyclerView.Adapter<CulturaAdapter.ViewHolder> {

    private final Context context;
    /**
     * Public, and it is called without a null check on click, so it must be set before the user
     * taps a row.
     */
    public CulturaOnClickListener onClickListener;
    private List<Cultura> culturas;

    public CulturaAdapter(Context context, List<Cultura> culturas, CulturaOnClickListener onClickListener) {
        this.context = context;
        this.culturas = culturas;
        this.onClickListener = onClickListener;
    }

    public interface CulturaOnClickListener {
        void onClickCultura(Cultura cultura);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tCultura;
        private ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            tCultura = itemView.findViewById(R.id.tCultura);
            img = itemView.findViewById(R.id.img);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_cultura, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Cultura cultura = culturas.get(position);
        holder.tCultura.setText(cultura.nome);

        // Only a file already on disk is shown; nothing is downloaded here.
        String pathImg = Utils.getFilePath(context, cultura.img);

        File file = new File(pathImg);

        // error() covers a file that exists but cannot be decoded; the else branch covers a file
        // that is not there at all.
        if (file.exists()) {
            Picasso.with(context)
                    .load(file)
                    .error(R.drawable.cultura_placeholder)
                    .into(holder.img);
        } else {
            Picasso.with(context)
                    .load(R.drawable.cultura_placeholder)
                    .into(holder.img);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClickCultura(cultura);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives no rows.
        return ListUtils.isNotEmpty(culturas) ? culturas.size() : 0;
    }


}
