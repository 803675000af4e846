/*
 * Shows a list of messages in a RecyclerView, one row per element of the list passed in, and
 * forwards taps back to the caller. onCreateViewHolder inflates adapter_mensagens, and the holder
 * looks up its views once. onBindViewHolder fills those views from the element at the position and
 * wires two click handlers. Both handlers give the MensagemOnClickListener the row view and the
 * bound position. The adapter keeps the caller's list by reference, so that index points into the
 * same list the caller gave the constructor.
 */
package com.quadevo.musicalfm.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadevo.musicalfm.R;
import com.quadevo.musicalfm.domain.Mensagens;

import java.util.List;

/**
 * Binds the listener's messages: title and text, the title in bold while unread.
 */
public class MensagensAdapter extends RecyclerView.Adapter<MensagensAdapter.MensagensViewHolder> {

    private final Context context;
    private final List<Mensagens> mensagens;
    private final MensagemOnClickListener mensagemOnClickListener;

    public MensagensAdapter(Context context, List<Mensagens> mensagens, MensagemOnClickListener mensagemOnClickListener) {
        this.context = context;
        this.mensagens = mensagens;
        this.mensagemOnClickListener = mensagemOnClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be set on a RecyclerView before any data
        // exists.
        return mensagens != null ? mensagens.size() : 0;
    }

    @Override
    public MensagensViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_mensagens, viewGroup, false);
        return new MensagensViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MensagensViewHolder holder, final int position) {
        Mensagens mensagem = mensagens.get(position);
        holder.tTitulo.setText(mensagem.titulo);
        // A lida of 0 means unread and gives a bold title; any other value gives normal weight.
        // Both cases are set on every bind, because a recycled holder would otherwise keep the
        // weight of the message it showed before.
        holder.tTitulo.setTypeface(null, mensagem.lida == 0 ? Typeface.BOLD : Typeface.NORMAL);
        holder.tTexto.setText(mensagem.texto);

        // position is captured when the row is bound, so a tap reports the index the row had at
        // bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mensagemOnClickListener.onClickMensagem(holder.itemView, position);
            }
        });
        // The delete view has its own listener, so a tap on it goes to onClickExcluir and not to
        // the row's onClickMensagem.
        holder.bExcluir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mensagemOnClickListener.onClickExcluir(holder.itemView, position);
            }
        });
    }

    public static class MensagensViewHolder extends RecyclerView.ViewHolder {
        TextView tTitulo;
        TextView tTexto;
        View bExcluir;

        public MensagensViewHolder(View view) {
            super(view);
            tTitulo = (TextView) view.findViewById(R.id.titulo);
            tTexto = (TextView) view.findViewById(R.id.texto);
            bExcluir = view.findViewById(R.id.excluir);
        }
    }

    /**
     * Callbacks for row taps; idx is an index into the list given to the constructor.
     */
    public interface MensagemOnClickListener {
        void onClickMensagem(View view, int idx);

        void onClickExcluir(View view, int idx);
    }
}
