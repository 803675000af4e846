/*
 * Shows the programs as RecyclerView rows and hands taps to a ProgramasOnClickListener.
 * onCreateViewHolder inflates adapter_programas, and the holder finds its six views once.
 * onBindViewHolder fills them from the program at the position: the text fields, an hours line
 * built as "start - end", and a background picked from CORES. It also loads the image with Picasso
 * when an image address is set. A tap passes the row, its index and two of its views to the
 * listener, so the caller can change the share label or the circle in place.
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
import com.quadevo.musicalfm.domain.Programas;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Binds the programs: image, title, description and hours, with a circle in the program's
 * indicator colour.
 */
public class ProgramasAdapter extends RecyclerView.Adapter<ProgramasAdapter.ProgramasViewHolder> {

    /**
     * Colour resources indexed by a program's indicadorCor, so that field must be 0, 1 or 2. Any
     * other value throws ArrayIndexOutOfBoundsException while the row is bound.
     */
    private static final int[] CORES = {R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3};

    private final Context context;
    private final List<Programas> programas;
    private final ProgramasOnClickListener programasOnClickListener;

    public ProgramasAdapter(Context context, List<Programas> programas, ProgramasOnClickListener programasOnClickListener) {
        this.context = context;
        this.programas = programas;
        this.programasOnClickListener = programasOnClickListener;
    }

    @Override
    public int getItemCount() {
        return programas != null ? programas.size() : 0;
    }

    @Override
    public ProgramasViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_programas, viewGroup, false);
        return new ProgramasViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProgramasViewHolder holder, final int position) {
        Programas programa = programas.get(position);
        holder.tTitulo.setText(programa.titulo);
        holder.tDescricao.setText(programa.descricao);
        // Joins the two hours with " - ", so a horainicio of "08:00" and a horatermino of "10:00"
        // show as "08:00 - 10:00".
        holder.tHorario.setText(programa.horainicio + " - " + programa.horatermino);
        holder.selectedCircle.setBackgroundResource(CORES[programa.indicadorCor]);
        // imagem must not be null, and an empty string skips the load. fit() scales the picture to
        // the ImageView's measured size, which Picasso waits for before it loads.
        if (!programa.imagem.isEmpty()) {
            Picasso.with(context).load(programa.imagem).fit().into(holder.iImagem);
        }

        // textCompartilhar and selectedCircle are handed over so the listener can update this
        // row's own views without looking them up again.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                programasOnClickListener.onClickProgramas(holder.itemView, position, holder.textCompartilhar, holder.selectedCircle);
            }
        });
    }

    public static class ProgramasViewHolder extends RecyclerView.ViewHolder {
        TextView tTitulo;
        TextView tDescricao;
        TextView tHorario;
        TextView textCompartilhar;
        ImageView iImagem;
        ImageView selectedCircle;

        public ProgramasViewHolder(View view) {
            super(view);
            tTitulo = (TextView) view.findViewById(R.id.titulo);
            tDescricao = (TextView) view.findViewById(R.id.descricao);
            tHorario = (TextView) view.findViewById(R.id.horario);
            textCompartilhar = (TextView) view.findViewById(R.id.textCompartilhar);
            iImagem = (ImageView) view.findViewById(R.id.imagem);
            selectedCircle = (ImageView) view.findViewById(R.id.selectedCircle);
        }
    }

    public interface ProgramasOnClickListener {
        void onClickProgramas(View view, int idx, TextView textCompartilhar, ImageView selectedCircle);
    }
}
