/*
 * Lists the cultures of one product and passes the chosen one to SelecionarArquivoActivity.
 * onCreate takes the product and segment from the launching extras to set the title, the analytics
 * screen and the toolbar colour. onResume loads the cultures through a task while none are loaded
 * yet, and updateView binds them to the RecyclerView.
 */
package br.com.lanvevo.argumentarios.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.adapter.CulturaAdapter;
import br.com.lanvevo.argumentarios.domain.Argumentario;
import br.com.lanvevo.argumentarios.domain.Cultura;
import br.com.lanvevo.argumentarios.domain.Segmento;
import br.com.lanvevo.argumentarios.domain.service.ArgumentariosService;
import br.com.lanvevo.argumentarios.utils.FirebaseUtils;
import br.lanvevo.task.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.ColorUtils;
import br.lanvevo.utils.ListUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CulturasActivity extends BaseActivity {

    /**
     * Both are read from the launching extras and stay null if the extra is missing; segmento is
     * used only for the toolbar colour.
     */
    private Segmento segmento;
    private Argumentario argumentario;
    /**
     * Null until the first load; onResume checks it to decide whether to fetch again.
     */
    private List<Cultura> culturas;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_culturas);
        Toolbar toolbar = setupToolbar(true);
        recyclerView = setupRecyclerView();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            segmento = (Segmento) extras.getSerializable("segmento");
            argumentario = (Argumentario) extras.getSerializable("Argumentario");
            if (argumentario != null) {
                // The resource gets a prefix plus the product name as its argument, e.g. nome "X"
                // gives "de X".
                String title = getString(R.string.title_culturas, "de " + argumentario.nome);
                setTitle(title);
                FirebaseUtils.setCurrentScreen(title);
            }
            if (segmento != null) {
                toolbar.setBackgroundColor(ColorUtils.getColorHexa(segmento.cor));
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
        FirebaseUtils.setCurrentScreen("Cultras de " + ((argumentario != null) ? argumentario.nome : "-"));
        // After a non-empty result, returning here keeps the current list; an empty or null result
        // is fetched again on the next resume.
        if (ListUtils.isEmpty(culturas)) {
            startTaskOffline(taskGetCulturas());
        }
    }

    private Task taskGetCulturas() {
        return new BaseTask() {
            @Override
            public void execute() throws Exception {
                // Needs argumentario from the launching intent; the result goes into the field
                // that onResume and updateView read.
                culturas = ArgumentariosService.getCulturasPorProduto(argumentario.id);
            }

            @Override
            public void updateView() {
                // An empty result leaves the RecyclerView with whatever adapter it already had.
                if (ListUtils.isNotEmpty(culturas)) {
                    recyclerView.setAdapter(new CulturaAdapter(CulturasActivity.this.getContext(), culturas, culturaOnClickListener()));
                }
            }
        };
    }

    public CulturaAdapter.CulturaOnClickListener culturaOnClickListener() {
        return new CulturaAdapter.CulturaOnClickListener() {
            @Override
            public void onClickCultura(Cultura cultura) {
                if (argumentario != null) {
                    // The culture is set on the product object itself before that object is put
                    // into the bundle below.
                    argumentario.cultura = cultura;
                    Map<String, String> params = new HashMap<>();
                    params.put("produto", argumentario.nome);
                    params.put("cultura", (cultura != null) ? cultura.nome : "-");
                    FirebaseUtils.logEventWithUser("click_cultura", params);
                }
                // Starting from the incoming extras carries keys such as "segmento" on to the next
                // screen along with the product and culture.
                Bundle bundle = getIntent().getExtras();
                bundle.putSerializable("Argumentario", argumentario);
                bundle.putSerializable("cultura", cultura);
                show(SelecionarArquivoActivity.class, bundle);
            }
        };
    }
}
