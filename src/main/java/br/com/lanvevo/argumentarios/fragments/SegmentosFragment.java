/*
 * Shows the Segmento list under the search menu inherited from SearchFragment, and opens
 * ProdutosActivity for the tapped segment. taskGetSegmentos stores the service result in the
 * segmentos field and installs a SegmentoAdapter. onResume runs that task only while the field is
 * null or empty, and pullToRefresh runs it on every refresh. Each tap logs a click_segmento event
 * before navigating.
 */
package br.com.lanvevo.argumentarios.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.activity.ProdutosActivity;
import br.com.lanvevo.argumentarios.adapter.SegmentoAdapter;
import br.com.lanvevo.argumentarios.domain.Segmento;
import br.com.lanvevo.argumentarios.domain.service.ArgumentariosService;
import br.com.lanvevo.argumentarios.utils.FirebaseUtils;
import br.lanvevo.task.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.ListUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SegmentosFragment extends SearchFragment {

    public List<Segmento> segmentos;
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_segmento, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Declares that the RecyclerView's own size does not change with its items, so item
        // updates need not re-measure it.
        recyclerView.setHasFixedSize(true);
        return view;
    }

    public SegmentoAdapter.SegmentoOnClickListener segmentoOnClickListener() {
        return new SegmentoAdapter.SegmentoOnClickListener() {
            @Override
            public void onClickSegmento(Segmento segmento) {
                ga(segmento);
                Bundle bundle = new Bundle();
                // The tapped segment goes under the lowercase key "segmento", unlike the "cultura"
                // key that CulturasFragment uses for the same target activity.
                bundle.putSerializable("segmento", segmento);
                show(ProdutosActivity.class, bundle);
            }
        };
    }

    private void ga(Segmento segmento) {
        // A null segmento is logged as "-", so the event always carries a segmento parameter.
        String sName = "-";
        if (segmento != null) {
            sName = segmento.nome;
        }
        Map<String, String> map = new HashMap<>();
        map.put("segmento", sName);
        FirebaseUtils.logEventWithUser("click_segmento", map);
    }

    @Override
    protected void pullToRefresh() {
        super.pullToRefresh();
        startTaskOffline(taskGetSegmentos());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name is set on every resume, even when the list is already loaded and no
        // fetch runs.
        FirebaseUtils.setCurrentScreen("Segmentos");
        if (ListUtils.isEmpty(segmentos)) {
            startTaskOffline(taskGetSegmentos());
        }
    }

    public Task taskGetSegmentos() {
        return new BaseTask() {
            @Override
            public void execute() throws Exception {
                segmentos = ArgumentariosService.getSegmentos();
            }

            @Override
            public void updateView() {
                // A null or empty result keeps the previous adapter, so an empty reply does not
                // clear a list already shown.
                if (ListUtils.isNotEmpty(segmentos)) {
                    recyclerView.setAdapter(new SegmentoAdapter(getContext(), segmentos, segmentoOnClickListener()));
                }
            }
        };
    }
}
