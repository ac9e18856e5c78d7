/*
 * Search results screen. The query arrives in the intent's "query" extra and becomes the screen
 * title. Its search runs on resume through the offline task runner only while the result list is
 * still empty, so returning from a chapter does not query again. The mixed result list feeds
 * BuscaAdapter. A chapter tap starts a second task that finds the chapter's Argumentario in that
 * list and loads its Cultura, then opens RegioesActivity or WebViewActivity with a bundle.
 */
package br.com.lanvevo.argumentarios.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.adapter.BuscaAdapter;
import br.com.lanvevo.argumentarios.domain.Argumentario;
import br.com.lanvevo.argumentarios.domain.Capitulo;
import br.com.lanvevo.argumentarios.domain.Cultura;
import br.com.lanvevo.argumentarios.domain.service.ArgumentariosService;
import br.com.lanvevo.argumentarios.utils.FirebaseUtils;
import br.lanvevo.task.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.ListUtils;

import java.util.List;

public class BuscaActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Holds mixed result objects; taskShowWebView later scans it for Argumentario items.
     */
    private List<Object> listSearch;
    private String query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_busca);
        Toolbar toolbar = setupToolbar(true);
        recyclerView = setupRecyclerView();

        Intent intent = getIntent();
        if (intent != null) {
            // Without extras the query becomes ""; with no intent at all it stays null and is
            // passed to the search as is.
            query = intent.getExtras() != null ? intent.getExtras().getString("query") : "";
            // The title and its white color are applied only when the layout has a toolbar.
            if (toolbar != null) {
                toolbar.setTitleTextColor(ContextCompat.getColor(BuscaActivity.this, R.color.branco));
                setTitle(query);
            }
        }
    }

    @Override
    protected void onActionBarHomePressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseUtils.setCurrentScreen("Busca");
        // Skipped once results exist, so coming back from a chapter keeps the current list without
        // a new search.
        if (ListUtils.isEmpty(listSearch)) {
            startTaskOffline(taskSearch(), R.string.msg_aguarde);
        }
    }

    private Task taskSearch() {
        return new BaseTask() {
            @Override
            public void execute() throws Exception {
                listSearch = ArgumentariosService.search(query);
            }

            @Override
            public void updateView() {
                // Hides the empty-state view first, then shows it again only when the search
                // returned nothing.
                goneView(R.id.noData);
                if (ListUtils.isNotEmpty(listSearch)) {
                    recyclerView.setAdapter(new BuscaAdapter(getContext(), listSearch, onclick()));
                } else {
                    showView(R.id.noData);
                }
            }
        };
    }

    private BuscaAdapter.onclick onclick() {
        return new BuscaAdapter.onclick() {
            @Override
            public void onclickcapitulo(Capitulo capitulo, List<Object> list) {
                startTaskOffline(taskShowWebView(capitulo, list), false);
            }
        };
    }

    private Task taskShowWebView(final Capitulo capitulo, final List<Object> list) {
        return new BaseTask() {
            Cultura cultura;
            Argumentario argumentario;

            @Override
            public void execute() throws Exception {
                argumentario = getArgumentario(capitulo, list);
                if (argumentario != null) {
                    if (argumentario.cultura != null) {
                        // Uses the Argumentario's own Cultura id when it has one, and otherwise
                        // looks the Cultura up from the product id.
                        cultura = ArgumentariosService.getCultura(argumentario.cultura.id);
                    } else {
                        cultura = ArgumentariosService.getCulturaPorProduto(argumentario.id);
                    }
                }
            }

            @Override
            public void updateView() {
                Bundle bundle = new Bundle();
                // Chapter numbers are 1-based, so a chapter with numero 3 opens at index 2.
                bundle.putInt("index", capitulo.numero.intValue() - 1);
                // When no Argumentario in the list matches, both it and cultura remain null and
                // are put into the bundle as null.
                bundle.putSerializable("Argumentario", argumentario);
                bundle.putSerializable("Capitulo", capitulo);
                bundle.putSerializable("cultura", cultura);
                // Chapters that differ by region go through the region picker first; the rest open
                // the web view directly.
                if (capitulo.dif_regiao) {
                    show(RegioesActivity.class, bundle);
                } else {
                    show(WebViewActivity.class, bundle);
                }
            }
        };
    }

    /**
     * Skips items that are not Argumentario and returns the first whose id equals
     * capitulo.argumentarioId and whose cultura, if any, is the chapter's. Returns null when none
     * matches.
     */
    private Argumentario getArgumentario(Capitulo capitulo, List<Object> list) {
        for (Object obj : list) {
            if (obj instanceof Argumentario) {
                Argumentario a = (Argumentario) obj;
                // capitulo.argumentarioId must be non-null, since equals is called on it.
                if (capitulo.argumentarioId.equals(a.id) && (a.cultura == null || a.cultura.id.equals(capitulo.culturaId))) {
                    return a;
                }
            }
        }
        return null;
    }
}
