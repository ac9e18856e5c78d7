/*
 * Shows a list of Cultura items in a RecyclerView under the search menu inherited from
 * SearchFragment, and opens ProdutosActivity for the tapped item. The list is kept in the culturas
 * field. taskGetCulturas fills it from ArgumentariosService and installs an adapter. onResume
 * starts that task only while the field is empty, and pullToRefresh starts it on every refresh.
 * Clicks go through the listener built in onClickListener, which records a screen view before
 * navigating.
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
import br.com.lanvevo.argumentarios.activity.BaseActivity;
import br.com.lanvevo.argumentarios.activity.ProdutosActivity;
import br.com.lanvevo.argumentarios.adapter.CulturaAdapter;
import br.com.lanvevo.argumentarios.domain.Cultura;
import br.com.lanvevo.argumentarios.domain.service.ArgumentariosService;
import br.lanvevo.task.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.ListUtils;

import java.util.List;

public class CulturasFragment extends SearchFragment {

    private List<Cultura> culturas;
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cultura, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Tells RecyclerView that its own size does not depend on the adapter's contents, so item
        // changes need not re-measure the list itself.
        recyclerView.setHasFixedSize(true);
        return view;
    }

    public CulturaAdapter.CulturaOnClickListener onClickListener() {
        return new CulturaAdapter.CulturaOnClickListener() {
            @Override
            public void onClickCultura(Cultura cultura) {
                ga(cultura);
                Bundle bundle = new Bundle();
                // The tapped Cultura travels under the key "cultura", and the receiving activity
                // must read that same key.
                bundle.putSerializable("cultura", cultura);
                show(ProdutosActivity.class, bundle);
            }
        };
    }

    private void ga(Cultura cultura) {
        BaseActivity baseActivity = (BaseActivity)getBaseActivity();
        // The screen name is the ga_screenview_cultura_produtos string formatted with the
        // cultura's nome.
        baseActivity.trackScreenView(getString(R.string.ga_screenview_cultura_produtos, cultura.nome));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A list already loaded survives the fragment coming back to the foreground, so the
        // service is asked again only when culturas is null or empty.
        if (ListUtils.isEmpty(culturas)) {
            startTaskOffline(taskGetCulturas());
        }
    }

    @Override
    protected void pullToRefresh() {
        super.pullToRefresh();
    	startTaskOffline(taskGetCulturas());
    }

    private Task taskGetCulturas() {
        return new BaseTask() {
            @Override
            public void execute() throws Exception {
                culturas = ArgumentariosService.getCulturas();
            }

            @Override
            public void updateView() {
                // A null or empty result leaves any earlier adapter in place, so the previous list
                // stays on screen.
                if (ListUtils.isNotEmpty(culturas)) {
                	recyclerView.setAdapter(new CulturaAdapter(getContext(), culturas, onClickListener()));
                }
            }
        };
    }
}
