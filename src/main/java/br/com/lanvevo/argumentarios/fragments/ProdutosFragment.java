/*
 * Shows the Argumentario list in a RecyclerView with the search menu from SearchFragment, and
 * opens CulturasActivity for the tapped entry. taskGetArgumentarios stores the service result in
 * the argumentarios field and sets a ProdutoAdapter. onResume starts that task only while the
 * field is null or empty. The click listener logs a click_produto event before navigating.
 */
package br.com.lanvevo.argumentarios.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.activity.CulturasActivity;
import br.com.lanvevo.argumentarios.adapter.ProdutoAdapter;
import br.com.lanvevo.argumentarios.domain.Argumentario;
import br.com.lanvevo.argumentarios.domain.service.ArgumentariosService;
import br.com.lanvevo.argumentarios.utils.FirebaseUtils;
import br.lanvevo.task.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.ListUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProdutosFragment extends SearchFragment {

    private RecyclerView recyclerView;
    /**
     * Kept across resumes, so the list is fetched once per fragment instance unless it came back
     * empty.
     */
    public List<Argumentario> argumentarios;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_produto, container, false);
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ListUtils.isEmpty(argumentarios)) {
            startTaskOffline(taskGetArgumentarios());
        }
    }

    private Task taskGetArgumentarios() {
        return new BaseTask() {
            @Override
            public void execute() throws Exception {
                argumentarios = ArgumentariosService.getArgumentarios();
            }

            @Override
            public void updateView() {
                // An empty result leaves the RecyclerView without a new adapter.
                if (ListUtils.isNotEmpty(argumentarios)) {
                    // The adapter gets the listener built by OnClickProduto, so every row tap
                    // leads to CulturasActivity.
                    recyclerView.setAdapter(new ProdutoAdapter(getContext(), argumentarios, OnClickProduto()));
                }
            }
        };
    }

    private ProdutoAdapter.ProdutoOnClickProduto OnClickProduto() {
        return new ProdutoAdapter.ProdutoOnClickProduto() {
            @Override
            public void onClickProduto(Argumentario argumentario) {
                Map<String, String> map = new HashMap<>();
                // A null argumentario still logs the event, only with an empty parameter map.
                if (argumentario != null) {
                    map.put("produto", argumentario.nome);
                }
                FirebaseUtils.logEventWithUser("click_produto", map);
                Bundle bundle = new Bundle();
                // The key "Argumentario" is capitalised, so CulturasActivity must read that exact
                // key; a null item is passed through as null.
                bundle.putSerializable("Argumentario", argumentario);
                show(CulturasActivity.class, bundle);
            }
        };
    }
}
