package com.quadevo.musicalfm.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevo.musicalfm.R;
import com.quadevo.musicalfm.adapter.ProgramasAdapter;
import com.quadevo.musicalfm.domain.Programas;
import com.quadevo.musicalfm.services.ProgramasServices;

import java.util.List;

import veltaren.lib.fragment.BaseFragment;
import veltaren.lib.task.TaskListener;
import veltaren.lib.utils.AndroidUtils;

/**
 * Lists the radio's programs of the kind given by the "tipo" argument, with pull-to-refresh.
 */
public class ProgramasFragment extends BaseFragment {

    protected RecyclerView recyclerView;
    private List<Programas> programas;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout swipeLayout;
    private String tipo;
    private Intent shareIntent;
    private  ActionMode actionMode;

    public ProgramasFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // tipo stays null when no arguments are given and is passed to the service as is.
            tipo = getArguments().getString("tipo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_programacao, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);

        // A one-column grid, which lays out like a plain vertical list.
        mLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setHasFixedSize(true);
        // Configura a acão do mySwipeRefreshLayout
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeToRefreshprogramas);
        swipeLayout.setOnRefreshListener(OnRefreshListener());
        swipeLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);
        return rootView;
    }

    /**
     * Adiciona o listener para tratar o clique do refresh
     */
    private SwipeRefreshLayout.OnRefreshListener OnRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AndroidUtils.isNetworkAvailable(getContext())) {
                    taskProgramas(true);
                } else {
                    swipeLayout.setRefreshing(false);
                    alert(R.string.msg_conexao_indisponivel);
                }
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        taskProgramas(false);
    }

    private void taskProgramas(boolean swipeRefresh) {
        // The id picks the swipe spinner on refresh or the progress view on first load.
        startTask("programas", new GetProgramasTask(), swipeRefresh ? R.id.swipeToRefreshprogramas : R.id.progressprogramas);

    }

    public class GetProgramasTask implements TaskListener<List<Programas>> {

        @Override
        public List<Programas> execute() throws Exception {
            Thread.sleep(200);
            return ProgramasServices.getProgramas(getContext(),tipo);
        }

        @Override
        public void updateView(List<Programas> programas) {
            if (programas != null) {
                // Qualified because the parameter shadows the field; click handlers index into
                // this field.
                ProgramasFragment.this.programas = programas;

                recyclerView.setAdapter(new ProgramasAdapter(getContext(), programas, onClickPrograma()));
            }
        }

        @Override
        public void onError(Exception e) {
            alert("Ocorreu algum erro ao buscar os dados." + e);

        }

        @Override
        public void onCancelled(String s) {

        }
    }

    private ProgramasAdapter.ProgramasOnClickListener onClickPrograma() {
        return new ProgramasAdapter.ProgramasOnClickListener() {
            @Override
            public void onClickProgramas(View view, int idx, TextView textCompartilhar, ImageView selectedCircle){
                Programas p = programas.get(idx);
                shareIntent = new Intent();
                updateShareIntent(p);
            }

        };
    }

    /**
     * Atualiza a Intent de compartilhamento.
     */
    private void updateShareIntent(Programas programa){
        // Nothing is shared while shareIntent is null.
        if (shareIntent!=null) {

            String meusDias="";

            // Only digit characters count; separators and digits above 6 add nothing. E.g. "1,3"
            // gives "Seg. Qua. ".
            for(int i=0;i<programa.dias.length();i++){
                char dia= programa.dias.charAt(i);
                if(Character.isDigit(dia)){


                    if(Character.getNumericValue(dia)==0) {
                        meusDias +="Dom. ";
                    }if(Character.getNumericValue(dia)==1) {
                        meusDias +="Seg. ";
                    }if(Character.getNumericValue(dia)==2) {
                        meusDias +="Ter. ";
                    }if(Character.getNumericValue(dia)==3) {
                        meusDias +="Qua. ";
                    }if(Character.getNumericValue(dia)==4) {
                        meusDias +="Qui. ";
                    }if(Character.getNumericValue(dia)==5) {
                        meusDias +="Sex. ";
                    }if(Character.getNumericValue(dia)==6) {
                        meusDias +="Sáb. ";
                    }

                }
            }
            String conjuncao="";
            // Every day label is 5 characters, so length 5 means exactly one day, as in "aos
            // Seg.". No days or several days give " nos dias: ".
            if(meusDias.length()==5)conjuncao=" aos ";
            else{conjuncao= " nos dias: ";}

            String googlePlay = getResources().getString(R.string.app_urlgooglePlay);
            String msgApp = "Olá!\nBaixe já o app da " + getResources().getString(R.string.app_name) + " e ouça: ";
            msgApp += programa.titulo + conjuncao + meusDias+"das " + programa.horainicio+" às "+programa.horatermino;
            // Store link first, then a blank line, then the message, e.g. "...ouça: Manhã aos Seg.
            // das 06:00 às 09:00".
            String text = googlePlay + "\n\n" + msgApp;
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // The chooser is always shown, even if a default app for text/plain exists.
            startActivity(Intent.createChooser(shareIntent, "Enviar Programas"));
        }
    }

}
