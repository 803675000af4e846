/*
 * Shows the top-10 list in a RecyclerView and opens the link of a tapped entry. onActivityCreated
 * starts the first load through startTask, and a swipe-to-refresh starts another one when a
 * network is available. GetTop10Task fetches the list and, on a non-null result, stores it in
 * top10List and binds a new adapter. A tap looks up the entry in top10List by its adapter index
 * and opens its link, using the YouTube app when it is installed. It then logs the position.
 */
package com.quadevo.musicalfm.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.quadevo.musicalfm.R;
import com.quadevo.musicalfm.adapter.Top10Adapter;
import com.quadevo.musicalfm.domain.Top10;
import com.quadevo.musicalfm.services.Top10Services;

import java.util.List;

import veltaren.lib.fragment.BaseFragment;
import veltaren.lib.task.TaskListener;

public class Top10Fragment extends BaseFragment {

    protected RecyclerView recyclerView;

    private List<Top10> top10List;
    private Intent youtube;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_top10, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerViewTop10);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // Of the two managers, the linear one set last is the one the view uses.
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        SwipeRefreshLayout swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeToRefreshTop10);
        swipeLayout.setOnRefreshListener(OnRefreshListener());

        swipeLayout.setColorSchemeResources(R.color.refresh_progress_1, R.color.refresh_progress_2, R.color.refresh_progress_3);

        // The toast appears each time the view is created, including when it is recreated.
        Toast.makeText(getContext(), getString(R.string.app_msg_top10), Toast.LENGTH_LONG).show();
        return rootView;
    }

    private SwipeRefreshLayout.OnRefreshListener OnRefreshListener() {

        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isConnected(getContext())) {
                    taskTop10(true);
                } else {
                    ((SwipeRefreshLayout) getView().findViewById(R.id.swipeToRefreshTop10)).setRefreshing(false);
                    alert(R.string.msg_conexao_indisponivel);
                }
            }
        };

    }

    /**
     * Returns true only when an active network exists and is connected or connecting. With no
     * active network, getActiveNetworkInfo returns null and the result is false.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        taskTop10(false);
    }

    private void taskTop10(boolean refresh) {
        // Passes the swipe layout id on refresh and the progress view id on the first load.
        startTask("top10", new GetTop10Task(),
                refresh ? R.id.swipeToRefreshTop10 : R.id.progressTop10);
    }

    public class GetTop10Task implements TaskListener<List<Top10>> {

        @Override
        public List<Top10> execute() throws Exception {
            Thread.sleep(200);
            return Top10Services.getTop10();
        }

        @Override
        public void updateView(List<Top10> top10Result) {
            // A null result keeps the previous list and adapter.
            if (top10Result != null) {
                top10List = top10Result;
                recyclerView.setAdapter(new Top10Adapter(getContext(), top10Result, onClickPosicao()));
            }
        }

        @Override
        public void onError(Exception e) {
            // The exception's text is appended to the message, so the user sees the cause.
            alert("Ocorreu algum erro ao buscar os dados do top 10:" + e);
        }

        @Override
        public void onCancelled(String msg) {
        }
    }

    private Top10Adapter.Top10OnClickListener onClickPosicao() {
        return new Top10Adapter.Top10OnClickListener() {
            @Override
            public void onClickTop10(View view, int idx) {
                // idx indexes top10List, which must be the same list the current adapter was built
                // from.
                Top10 top10 = top10List.get(idx);
                try {
                    // getPackageInfo throws when the YouTube package is absent, and the catch then
                    // builds an intent with no package, so the system picks any handler for the
                    // link.
                    getContext().getPackageManager().getPackageInfo("com.google.android.youtube", 0);
                    youtube = new Intent(Intent.ACTION_VIEW);
                    youtube.setPackage("com.google.android.youtube");
                    youtube.setData(Uri.parse(top10.link));

                } catch (Exception e) {
                    youtube = new Intent(Intent.ACTION_VIEW);
                    youtube.setData(Uri.parse(top10.link));
                }
                startActivity(youtube);
                // Logs the 1-based position, so idx 3 logs "Top10-Visualizou-video:4".
                registraGoogleAnalytics("Top10-Visualizou-video:" + (idx + 1));
            }
        };
    }

    /**
     * Only writes "Atividade " plus the message to the error log under the tag GOOGLE.
     */
    public void registraGoogleAnalytics(String msg) {
        Log.e("GOOGLE", "Atividade " + msg);
    }
}
