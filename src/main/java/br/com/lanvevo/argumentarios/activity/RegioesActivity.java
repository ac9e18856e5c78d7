/*
 * Lists the regions of a chapter received in the intent and opens WebViewActivity for the tapped
 * region, closing this screen. The chapter and argumentário names become the titles, and a
 * segment, when present, colours the background. Regions are reloaded through an offline task on
 * every resume.
 */
package br.com.lanvevo.argumentarios.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.adapter.RegioesAdapter;
import br.com.lanvevo.argumentarios.domain.Argumentario;
import br.com.lanvevo.argumentarios.domain.Capitulo;
import br.com.lanvevo.argumentarios.domain.Regiao;
import br.com.lanvevo.argumentarios.domain.Segmento;
import br.com.lanvevo.argumentarios.domain.service.ArgumentariosService;
import br.lanvevo.task.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.ColorUtils;

import java.util.List;

public class RegioesActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private Argumentario argumentario;
    private Capitulo capitulo;
    private List<Regiao> regioes;
    private Segmento segmento;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regioes);
        setupToolbar(true);
        setTitle("");

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            segmento = (Segmento) extras.getSerializable("segmento");
            argumentario = (Argumentario) extras.getSerializable("Argumentario");
            capitulo = (Capitulo) extras.getSerializable("Capitulo");
            // Whenever extras exist, Capitulo and Argumentario are required; a missing one throws
            // here.
            setText(R.id.tTitulo, capitulo.nome);
            setText(R.id.tSubTitulo, argumentario.nome);
        }
        recyclerView = setupRecyclerView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Unlike a load-once guard, this queries every time the screen returns to the foreground.
        startTaskOffline(taskRegioes());
    }

    private Task taskRegioes() {
        return new BaseTask() {

            @Override
            public void execute() throws Exception {

                // Regions are looked up from the chapter object itself.
                regioes = ArgumentariosService.getRegioes(capitulo);
            }

            @Override
            public void updateView() {
                recyclerView.setAdapter(new RegioesAdapter(getContext(), regioes, onClickRegiao()));

                // The segment colour is applied after each load, on the activity_perfil layout.
                if(segmento != null){
                    View layout = findViewById(R.id.activity_perfil);
                    layout.setBackgroundColor(ColorUtils.getColorHexa(segmento.cor));
                }
            }


        };
    }

    private RegioesAdapter.RegiaoOnClickListener onClickRegiao() {
        return new RegioesAdapter.RegiaoOnClickListener() {
            @Override
            public void onClickRegiao(Regiao regiao) {

                // A copy of the received extras, with "regiao" added, so WebViewActivity gets
                // everything this screen got.
                Bundle extras = getIntent().getExtras();
                extras.putSerializable("regiao", regiao);

                // The event label joins the names with hyphens, for example argumentário "A",
                // chapter "B" and region "C" give "A-B-C".
                trackEvent(getString(R.string.ga_category_adamabook), getString(R.string.ga_action_click_regiao), argumentario.nome + "-" + capitulo.nome + "-" + regiao.nome);
                show(WebViewActivity.class, extras);
                // Finishing here means Back from the web view skips this list and returns to the
                // screen before it.
                finish();
            }

        };

    }

    @Override
    protected void onActionBarHomePressed() {
        finish();
    }
}
