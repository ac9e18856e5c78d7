/*
 * Lists podcasts with a title and an icon, plus a download button that shows only while no
 * non-empty local audio file exists. An icon cached under adama_podcast loads from disk. Otherwise
 * Picasso fetches urlIcone into a Target from Utils.getPodcastImageTarget, whose consumer posts
 * the bitmap back to the row. Row and button clicks go to onClickListener.
 */
package br.com.lanvevo.argumentarios.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.domain.Podcast;
import br.com.lanvevo.argumentarios.utils.Utils;
import br.lanvevo.utils.ListUtils;
import br.lanvevo.utils.StringUtils;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

public class PodcastAdapter extends RecyclerView.Adapter<PodcastAdapter.ViewHolder> {

    private final Context context;
    public PodcastOnClickListener onClickListener;
    private List<Podcast> podcasts;
    /**
     * Picasso holds a Target only weakly, so this array keeps each target reachable until its load
     * completes. It is indexed by position and sized in the constructor, which needs a non-null
     * list that does not grow afterwards.
     */
    private Target[] targets;

    public PodcastAdapter(Context context, List<Podcast> podcasts, PodcastOnClickListener onClickListener) {
        this.context = context;
        this.podcasts = podcasts;
        this.onClickListener = onClickListener;

        targets = new Target[podcasts.size()];
    }

    public interface PodcastOnClickListener {
        void onClickPodcast(Podcast podcast);
        void onClickPodcastDownload(Podcast podcast);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tCultura;
        private ImageView image;
        private View btnDownload;

        public ViewHolder(View itemView) {
            super(itemView);
            tCultura = itemView.findViewById(R.id.tCultura);
            image = itemView.findViewById(R.id.image);
            btnDownload = itemView.findViewById(R.id.btnDownload);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_podcast, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Podcast podcast = podcasts.get(position);
        holder.tCultura.setText(podcast.titulo);

        // Mostra o icone de "baixar", se nao existir.
        File f = Utils.getFile(context, podcast.getFileName());
        // A zero-length file counts as missing, so the download button stays visible.
        if(f.exists() && f.length() > 0){
            holder.btnDownload.setVisibility(View.GONE);
        }else{
            holder.btnDownload.setVisibility(View.VISIBLE);
        }

        if (StringUtils.isNotEmpty(podcast.urlIcone)) {
            // The same relative path is handed to the target below.
            String savePath = Utils.getFilePath(context, "adama_podcast/" + podcast.nomeIcone);

            File file = new File(savePath);

            if (file.exists()) {
                Picasso.with(context)
                        .load(file)
                        .into(holder.image);
            } else {
                Consumer consumer = new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) throws Exception {
                        if (bitmap != null) {
                            ViewHolder viewHolder = (ViewHolder) holder;
                            // The target calls this off the UI thread. A holder recycled for
                            // another row meanwhile keeps that row's icon.
                            viewHolder.image.post(() -> {
                                // position is the one captured at bind time. A holder now showing
                                // another row has a different adapter position and skips the
                                // bitmap.
                                if (viewHolder.getAdapterPosition() == position) {
                                    viewHolder.image.setImageBitmap(bitmap);
                                }
                            });
                        }
                    }
                };

                // Replaces any earlier target stored for this position when the row is bound
                // again.
                targets[position] = Utils.getPodcastImageTarget(context, "adama_podcast/" + podcast.nomeIcone, consumer);

                Picasso.with(context)
                        .load(podcast.urlIcone)
                        .into(targets[position]);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners are called without a null check, so onClickListener must be set.
                onClickListener.onClickPodcast(podcast);
            }
        });

        holder.btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onClickPodcastDownload(podcast);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives no rows.
        return ListUtils.isNotEmpty(podcasts) ? podcasts.size() : 0;
    }


}
