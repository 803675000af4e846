package com.quadevo.musicalfm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.quadevo.musicalfm.R;
import com.quadevo.musicalfm.domain.Top10;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Binds Top10 entries to cards showing title, artist, position and a video thumbnail built from
 * the entry's link.
 */
public class Top10Adapter extends RecyclerView.Adapter<Top10Adapter.Top10ViewHolder> {
    protected static final String TAG = "Top10Adapter";

    private final Context context;
    private final List<Top10> top10List;

    private Top10OnClickListener top10OnClickListener;


    public Top10Adapter(Context context, List<Top10> top10List, Top10OnClickListener top10OnClickListener) {
        this.context = context;
        this.top10List = top10List;
        this.top10OnClickListener = top10OnClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of failing.
        return top10List != null ? top10List.size() : 0;
    }

    @Override
    public Top10ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_top10, viewGroup, false);
        return new Top10ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Top10ViewHolder holder, int position) {
        final Top10 top10 = top10List.get(position);

        holder.tTitulo.setText(top10.titulo);
        holder.tArtista.setText(top10.artista);
        // posicao is a String, so it is set as text; an int here would be read as a string
        // resource id.
        holder.tPosicao.setText(top10.posicao);

        // Takes everything after the last "v=": "watch?v=abc123" gives "abc123", but any trailing
        // parameters stay attached. With no "v=" at all, lastIndexOf returns -1 and only the first
        // character is dropped.
        String imagem_canal = top10.link.substring(top10.link.lastIndexOf("v=") + 2);

        //Utilizando thumbnail do video como foto
        String img_url = "https://img.youtube.com/vi/" + imagem_canal + "/0.jpg";
        Log.e("TOP", img_url);

        // fit() scales the image to the ImageView's measured size; load failures are ignored by
        // the empty callback.
        Picasso.with(context).load(img_url).fit().into(holder.iVideo, new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
            }
        });

        if (top10OnClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position this row had when it was bound.
                    top10OnClickListener.onClickTop10(holder.itemView, position);
                }
            });
        }

        // Runs on every bind, so recycled rows bounce in again while scrolling; animation errors
        // are swallowed.
        try {
            YoYo.with(Techniques.BounceInLeft)
                    .duration(500)
                    .playOn(holder.itemView);
        } catch (Exception e) {
        }

    }

    public static class Top10ViewHolder extends RecyclerView.ViewHolder {

        TextView tTitulo;
        TextView tArtista;
        public TextView tPosicao;
        ImageView iVideo;

        public Top10ViewHolder(View view) {
            super(view);
            tPosicao = (TextView) view.findViewById(R.id.posicao);
            tTitulo = (TextView) view.findViewById(R.id.titulo);
            tArtista = (TextView) view.findViewById(R.id.artista);
            iVideo = (ImageView) view.findViewById(R.id.iv_top10);
        }
    }

    public interface Top10OnClickListener {
        void onClickTop10(View view, int idx);
    }
}
