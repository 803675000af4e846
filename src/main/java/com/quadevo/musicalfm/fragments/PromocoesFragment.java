/*
 * Shows the promotions list in a RecyclerView and lets the user share a promotion.
 * onActivityCreated starts a first load through startTask, and a swipe-to-refresh starts another
 * one when the network is up. GetPromocoesTask fetches the list and, on a non-null result, stores
 * it in promocoes and binds a new adapter. A share tap marks the promotion as selected and fills
 * the share text, then runs CompartilharTask, which downloads the banners of the selected
 * promotions and opens the system chooser with shareIntent. The promocoes and shareIntent fields
 * carry state between these steps, so a share tap relies on a completed load.
 */
package com.quadevo.musicalfm.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.quadevo.musicalfm.R;
import com.quadevo.musicalfm.adapter.PromocoesAdapter;
import com.quadevo.musicalfm.domain.Promocoes;
import com.quadevo.musicalfm.services.PromocoesServices;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import veltaren.lib.fragment.BaseFragment;
import veltaren.lib.task.TaskListener;
import veltaren.lib.utils.AndroidUtils;
import veltaren.lib.utils.IOUtils;
import veltaren.lib.utils.SDCardUtils;

public class PromocoesFragment extends BaseFragment {

    protected RecyclerView recyclerView;

    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout swipeLayout;

    /**
     * Holds the last list bound to the adapter. Click indexes from the adapter are looked up here,
     * so it must always be replaced together with the adapter.
     */
    private List<Promocoes> promocoes;
    private ActionMode actionMode;
    /**
     * Built fresh on each share tap. updateShareIntent fills its text, and
     * CompartilharTask.updateView adds the action, subject and type before launching it.
     */
    private Intent shareIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_promocoes, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_promocoes);

        mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeToRefreshPromocoes);
        swipeLayout.setOnRefreshListener(OnRefreshListener());

        swipeLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);
        return v;
    }

    private SwipeRefreshLayout.OnRefreshListener OnRefreshListener() {

        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network no task runs that would end the spinner the swipe gesture
                // started, so it is stopped here.
                if (AndroidUtils.isNetworkAvailable(getContext())) {
                    taskPromocoes(true);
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
        // The first load passes false, so the progress view rather than the swipe spinner is tied
        // to the task.
        taskPromocoes(false);
    }

    private void taskPromocoes(boolean refresh) {
        // The third argument picks the view id handed to startTask: the swipe layout when
        // refreshing, the progress view on the first load.
        startTask("promocoes", new GetPromocoesTask(), refresh ? R.id.swipeToRefreshPromocoes : R.id.progresspromocoes);
    }

    private void taskPromocoes() throws IOException {
        promocoes = PromocoesServices.getPromocoes();
        recyclerView.setAdapter(new PromocoesAdapter(getContext(), promocoes, onClickPromocao()));
    }

    public class GetPromocoesTask implements TaskListener<List<Promocoes>> {

        @Override
        public List<Promocoes> execute() throws Exception {
            Thread.sleep(200);
            return PromocoesServices.getPromocoes();
        }

        @Override
        public void updateView(List<Promocoes> promocoesResult) {
            // A null result leaves the current list and adapter as they are.
            if (promocoesResult != null) {
                promocoes = promocoesResult;
                recyclerView.setAdapter(new PromocoesAdapter(getContext(), promocoesResult, onClickPromocao()));
            }
        }

        @Override
        public void onError(Exception e) {
            // Any failure of the fetch is reported with the same message that there are no
            // promotions to show.
            alert("Não há promoções para serem exibidas.");
        }

        @Override
        public void onCancelled(String msg) {
        }
    }

    private PromocoesAdapter.PromocoesOnClickListener onClickPromocao() {
        return new PromocoesAdapter.PromocoesOnClickListener() {
            @Override
            public void onClickPromocoes(View view, int idx) {

            }

            @Override
            public void onLongClickPromocoes(View view, int idx) {
            }

            @Override
            public void onClickCompartilhar(View view, int idx) {

                // idx is an adapter position, so it is valid only while promocoes is the list that
                // adapter was built with.
                Promocoes promo = promocoes.get(idx);
                // getSelectedPromocoes filters on this flag, so the tapped promotion is always in
                // the list handed to the task.
                promo.selected = true;

                shareIntent = new Intent(); // intent vazia, será atualizada
                updateShareIntent(promo);
                ArrayList selectedPromocoes = getSelectedPromocoes();
                startTask("compartilhar", new CompartilharTask(selectedPromocoes));
            }
        };
    }

    /**
     * Does nothing when shareIntent is null. Otherwise the text is the app_urlgooglePlay string, a
     * blank line, then the greeting, joined as url + "\n\n" + msgApp.
     */
    private void updateShareIntent(Promocoes promo) {
        if (shareIntent != null) {
            String urlApp = getResources().getString(R.string.app_urlgooglePlay);
            // The app line names the radio, then the promotion's title after " e participe: ".
            String msgApp = "Olá!\n" + "Baixe já o app da " + getResources().getString(R.string.app_name) + " e participe: " + promo.titulo;
            String text = urlApp + "\n\n" + msgApp;
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        }
    }

    private class CompartilharTask implements TaskListener {
        /**
         * Receives one file URI per downloaded banner, in the order of selectedPromocoes.
         */
        ArrayList<Uri> imageUris = new ArrayList();
        private final List<Promocoes> selectedPromocoes;

        public CompartilharTask(final List<Promocoes> selectedPromocoes) {
            this.selectedPromocoes = selectedPromocoes;
        }

        @Override
        public Object execute() throws Exception {
            // A null list skips all downloads and returns null, and updateView is still what opens
            // the chooser.
            if (selectedPromocoes != null) {
                for (Promocoes promocao : selectedPromocoes) {
                    // Baixa o banner para o diretório privado "promocoes" do app
                    String imagemID = promocao.banner.substring(promocao.banner.lastIndexOf("/") + 1);
                    // The file name is the part of the banner URL after its last slash, so
                    // ".../img/abc.jpg" gives "abc.jpg". A URL without a slash keeps the whole
                    // string, since lastIndexOf returns -1 and -1 + 1 is 0.
                    File file = SDCardUtils.getPrivateFile(getContext(), "promocoes", imagemID);

                    IOUtils.downloadToFile(promocao.banner, file);
                    imageUris.add(Uri.fromFile(file));
                }
            }
            return null;
        }

        @Override
        public void updateView(Object result) {
            // By now the intent already holds EXTRA_TEXT from updateShareIntent. Setting the
            // action, subject and "text/plain" type here completes it before the chooser is shown.
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            shareIntent.setType("text/plain");
            startActivity(Intent.createChooser(shareIntent, "Enviar Promocoes"));
        }

        @Override
        public void onError(Exception e) {
            // Any download or file error surfaces as this single generic alert.
            alert("Ocorreu algum erro ao compartilhar.");
        }

        @Override
        public void onCancelled(String msg) {
        }
    }

    /**
     * Walks the whole list and keeps, in list order, every promotion whose selected flag is set.
     * It returns an empty list, not null, when no flag is set, but promocoes itself must already
     * be loaded.
     */
    private ArrayList<Promocoes> getSelectedPromocoes() {
        ArrayList<Promocoes> selectedPromocoes = new ArrayList<>();
        for (Promocoes promocao : promocoes) {
            if (promocao.selected) {
                selectedPromocoes.add(promocao);
            }
        }
        return selectedPromocoes;
    }

    /**
     * Every callback step returns true and performs no action.
     */
    private ActionMode.Callback getActionModeCallBack() {
        return new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return true;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
    }

}
