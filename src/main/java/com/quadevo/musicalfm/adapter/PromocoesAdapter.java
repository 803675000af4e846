/*
 * Shows promotions as RecyclerView rows and reports three kinds of touch to a
 * PromocoesOnClickListener. onCreateViewHolder inflates adapter_promocoes, and the holder finds
 * its views once. onBindViewHolder fills the title and description and loads the banner with
 * Picasso when its address is not empty. It then sets handlers for a tap, a long press and a tap
 * on the share button. Each handler passes the row view and the position bound at that time, which
 * the caller uses to index its own list.
 */
package com.quadevo.musicalfm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.musicalfm.R;
import com.quadevo.musicalfm.domain.Promocoes;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Binds the promotions: banner, title and description, with a share button.
 */
public class PromocoesAdapter extends RecyclerView.Adapter<PromocoesAdapter.PromocoesViewHolder> {

    private final Context context;
    private final List<Promocoes> promocoes;
    private final PromocoesOnClickListener promocoesOnClickListener;

    public PromocoesAdapter(Context context, List<Promocoes> promocoes, PromocoesOnClickListener promocoesOnClickListener) {
        this.context = context;
        this.promocoes = promocoes;
        this.promocoesOnClickListener = promocoesOnClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows, so the adapter works before the promotions are loaded.
        return promocoes != null ? promocoes.size() : 0;
    }

    @Override
    public PromocoesViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_promocoes, viewGroup, false);
        return new PromocoesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PromocoesViewHolder holder, final int position) {
        Promocoes promocao = promocoes.get(position);
        holder.tTitulo.setText(promocao.titulo);
        holder.tDescricao.setText(promocao.descricao);
        // banner must not be null, and an empty string leaves the ImageView without a load. fit()
        // resizes the image to the view's laid-out size.
        if (!promocao.banner.isEmpty()) {
            Picasso.with(context).load(promocao.banner).fit().into(holder.iBanner);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promocoesOnClickListener.onClickPromocoes(holder.itemView, position);
            }
        });
        // Returning true marks the long press as consumed, so the row does not also fire its
        // ordinary tap listener when the finger lifts.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                promocoesOnClickListener.onLongClickPromocoes(holder.itemView, position);
                return true;
            }
        });
        // The share button has its own listener, so its taps reach onClickCompartilhar and not
        // onClickPromocoes.
        holder.bCompartilhar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promocoesOnClickListener.onClickCompartilhar(holder.itemView, position);
            }
        });
    }

    public static class PromocoesViewHolder extends RecyclerView.ViewHolder {
        TextView tTitulo;
        TextView tDescricao;
        ImageView iBanner;
        View bCompartilhar;

        public PromocoesViewHolder(View view) {
            super(view);
            tTitulo = (TextView) view.findViewById(R.id.titulo);
            tDescricao = (TextView) view.findViewById(R.id.descricao);
            iBanner = (ImageView) view.findViewById(R.id.banner);
            bCompartilhar = view.findViewById(R.id.compartilhar);
        }
    }

    /**
     * All three callbacks take the same arguments: the row view and an index into the list passed
     * to the constructor.
     */
    public interface PromocoesOnClickListener {
        void onClickPromocoes(View view, int idx);

        void onLongClickPromocoes(View view, int idx);

        void onClickCompartilhar(View view, int idx);
    }
}
