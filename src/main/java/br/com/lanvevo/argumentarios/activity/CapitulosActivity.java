/*
 * Chapter index of one Argumentario. onCreate reads the Argumentario, Cultura, Segmento and a
 * has-chapters flag from the intent extras and sets up a custom toolbar title. onResume loads the
 * chapters in an offline task only while the list is empty, fetching the Segmento if none was
 * passed. The adapter and the background color come from that Segmento. A chapter tap logs an
 * analytics event and forwards the original extras plus the chapter to RegioesActivity or
 * WebViewActivity.
 */
package br.com.lanvevo.argumentarios.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.adapter.CapituloAdapter;
import br.com.lanvevo.argumentarios.domain.Argumentario;
import br.com.lanvevo.argumentarios.domain.Capitulo;
import br.com.lanvevo.argumentarios.domain.Cultura;
import br.com.lanvevo.argumentarios.domain.Segmento;
import br.com.lanvevo.argumentarios.domain.service.ArgumentariosService;
import br.com.lanvevo.argumentarios.utils.FirebaseUtils;
import br.lanvevo.task.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.ColorUtils;
import br.lanvevo.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CapitulosActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Starts empty rather than null, so onResume's emptiness check and the adapter both work
     * before loading.
     */
    public List<Capitulo> capitulos = new ArrayList<>();
    public Segmento segmento;
    public Cultura cultura;
    public Argumentario argumentario;
    /**
     * Read from the "has_capituloas" extra with a default of false; when false no chapters are
     * loaded and the adapter receives the empty list.
     */
    private boolean hascapitulos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capitulos);
        Toolbar toolbar = setupToolbar();
        setTitle("");

        Bundle b = getIntent().getExtras();
        if (b != null) {
            argumentario = (Argumentario) b.getSerializable("Argumentario");
            cultura = (Cultura) b.getSerializable("cultura");
            segmento = (Segmento) b.getSerializable("segmento");
            hascapitulos = b.getBoolean("has_capituloas", false);
        }

        // The toolbar and its tTitulo and tSubTitulo views must exist, and the "Argumentario"
        // extra must be non-null, because all are dereferenced here without checks.
        TextView textTitulo = toolbar.findViewById(R.id.tTitulo);
        textTitulo.setText(R.string.indice);
        TextView textSubTitulo = toolbar.findViewById(R.id.tSubTitulo);
        textSubTitulo.setText(argumentario.nome);

        recyclerView = setupRecyclerView();
        // Show back button
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseUtils.setCurrentScreen("Índice" + (argumentario != null ? " " + argumentario.nome : " -"));
        if (ListUtils.isEmpty(capitulos)) {
            startTaskOffline(taskGetIndice());
        }
    }

    @Override
    protected void onActionBarHomePressed() {
        finish();
    }

    private Task taskGetIndice() {
        return new BaseTask() {
            @Override
            public void execute() throws Exception {
                if (argumentario != null && hascapitulos) {
                    // Products whose chapters differ per culture load chapters by culture; the
                    // others load them by product.
                    if (argumentario.dif_culturas) {
                        capitulos = ArgumentariosService.getCapitulosPorCultura(argumentario);
                    } else {
                        capitulos = ArgumentariosService.getCapitulosPorProduto(argumentario);
                    }
                    // The Segmento is fetched from argumentario.segmentoId only when the caller
                    // did not pass one.
                    if (segmento == null) {
                        segmento = ArgumentariosService.getSegmento(argumentario.segmentoId);
                    }
                }
            }

            @Override
            public void updateView() {
                recyclerView.setAdapter(new CapituloAdapter(getContext(), capitulos, onClickCapitulo(), segmento));
                findViewById(R.id.viewContainer).setBackgroundColor(getColorCapitulos());
            }
        };
    }

    /**
     * Uses the Segmento's hex color, falling back to roxa_clara when no Segmento is known.
     */
    private int getColorCapitulos() {
        return segmento != null
                ? ColorUtils.getColorHexa(segmento.cor)
                : ColorUtils.getColor(getContext(), R.color.roxa_clara);
    }

    private CapituloAdapter.CapituloOnClickListener onClickCapitulo() {
        return new CapituloAdapter.CapituloOnClickListener() {
            @Override
            public void onClickCapitulo(Capitulo c) {
                // Reuses the incoming extras bundle, so the Argumentario, cultura and flags passed
                // to this screen travel on to the next one.
                Bundle b = getIntent().getExtras();
                String cap = c != null ? c.nome : "-";
                String cul = cultura != null ? cultura.nome : "-";
                String prod = argumentario != null ? argumentario.nome : "-";
                HashMap<String, String> properties = new HashMap<>();
                properties.put("cultura", cul);
                properties.put("capitulo", cap);
                properties.put("produto", prod);
                FirebaseUtils.logEventWithUser("click_capitulo", properties);
                // The index here is the chapter's position in the loaded list, or -1 if it is
                // absent. BuscaActivity instead derives the index from numero - 1.
                b.putInt("index", capitulos.indexOf(c));
                b.putSerializable("Capitulo", c);
                b.putSerializable("segmento", segmento);
                // The same rule as in the search screen: region-dependent chapters go to
                // RegioesActivity first.
                if (c.dif_regiao) {
                    show(RegioesActivity.class, b);
                } else {
                    show(WebViewActivity.class, b);
                }
            }
        };
    }
}
