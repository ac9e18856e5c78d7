/*
 * Lists the argumentários of a segment or a crop received in the intent, loading them with an
 * offline task on resume, and opens the next screen when one is tapped. When the intent carries
 * both, the segment wins for the title, the toolbar colour and the query. For a crop, the screen
 * also shows its phenological image, but only if a local file for it exists. A tap forwards the
 * received extras plus the chosen item to CulturasActivity when there is no crop, and to
 * SelecionarArquivoActivity otherwise.
 */
package br.com.lanvevo.argumentarios.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.adapter.ProdutoAdapter;
import br.com.lanvevo.argumentarios.domain.Argumentario;
import br.com.lanvevo.argumentarios.domain.Cultura;
import br.com.lanvevo.argumentarios.domain.Segmento;
import br.com.lanvevo.argumentarios.domain.service.ArgumentariosService;
import br.com.lanvevo.argumentarios.utils.FirebaseUtils;
import br.com.lanvevo.argumentarios.utils.Utils;
import br.lanvevo.task.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.ColorUtils;
import br.lanvevo.utils.FileUtils;
import br.lanvevo.utils.ListUtils;
import br.lanvevo.utils.StringUtils;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class ProdutosActivity extends BaseActivity {

    /**
     * Filled by the task. onResume loads again only while this is null or empty, so a loaded list
     * is not fetched again on return.
     */
    public List<Argumentario> argumentarios;
    private RecyclerView recyclerView;
    private Cultura cultura;
    private Segmento segmento;
    private ImageView img;
    private boolean hasArquivos = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produtos);

        Toolbar toolbar = setupToolbar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        recyclerView = setupRecyclerView();
        img = findViewById(R.id.img);

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            segmento = (Segmento) extras.getSerializable("segmento");
            cultura = (Cultura) extras.getSerializable("cultura");
            // A segment also tints the toolbar with the colour from its hex value. A crop only
            // sets the title.
            if(segmento != null){
                setTitle(segmento.nome);
                toolbar.setBackgroundColor(ColorUtils.getColorHexa(segmento.cor));
            } else if(cultura != null){
                setTitle(cultura.nome);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(cultura != null){
            FirebaseUtils.setCurrentScreen("Cultura: "+cultura.nome);
        }
        // If both are present, the segment's screen name is set last and is the one that remains.
        if(segmento != null){
            FirebaseUtils.setCurrentScreen("Segmento: "+segmento.nome);
        }
        // An empty result makes every later resume query again.
        if(ListUtils.isEmpty(argumentarios)){
            startTaskOffline(taskGetArgumentarios());
        }

    }

    @Override
    protected void onActionBarHomePressed() {
        finish();
    }

    private Task taskGetArgumentarios() {
        return new BaseTask() {

            @Override
            public void execute() throws Exception {
                // With neither a segment nor a crop, argumentarios stays as it was, so on a first
                // load the empty-state text is shown.
                if(segmento != null){
                    argumentarios = ArgumentariosService.getArgumentariosPorSegmento(segmento.id);
                } else if (cultura != null){
                    argumentarios = ArgumentariosService.getArgumentariosPorCultura(cultura.id);
                }
            }

            @Override
            public void updateView() {
                // A null or empty list hides the list and shows the text view R.id.text.
                if (ListUtils.isNotEmpty(argumentarios)) {
                    recyclerView.setAdapter(new ProdutoAdapter(getContext(), argumentarios, OnClickProduto()));
                    showView(recyclerView);
                    hideView(R.id.text);

                } else {
                    hideView(recyclerView);
                    showView(R.id.text);
                }

                // Runs whatever the list result was, so the image section reflects the crop even
                // when no items are found.
                updateViewImgFenologico();
            }
        };
    }

    private void updateViewImgFenologico() {
        // imgFenologico
        if (cultura != null) {
            File file = null;
            // An empty path leaves file null, and the image section is hidden (gone, not just
            // invisible).
            String fullImg = Utils.getFilePath(getContext(), cultura.imgFenologico);
            if (StringUtils.isNotEmpty(fullImg)) {
                file = new File(fullImg);
            }

            if (file != null && FileUtils.exists(file)) {

                Picasso.with(getContext())
                        .load(file)
                        .into(img);

                showView(R.id.layoutFenologico);
            } else {
                goneView(R.id.layoutFenologico);
            }
        }

    }

    public ProdutoAdapter.ProdutoOnClickProduto OnClickProduto() {
        return new ProdutoAdapter.ProdutoOnClickProduto() {
            @Override
            public void onClickProduto(Argumentario argumentario) {
                Bundle extras;
                // getExtras returns a copy, so adding keys below does not change this activity's
                // own intent.
                if(getIntent().getExtras() != null){
                    extras = getIntent().getExtras();
                } else {
                    extras = new Bundle();
                }
                // Writes the current crop, possibly null, onto the tapped item before it is
                // serialised into the extras.
                argumentario.cultura = cultura;
                extras.putSerializable("Argumentario", argumentario);

                boolean mostrarCulturas = cultura == null;

                if(mostrarCulturas){
                    show(CulturasActivity.class, extras);
                } else {
                    // Tells SelecionarArquivoActivity that it was opened from this list.
                    extras.putBoolean("fromProdutos", true);
                    show(SelecionarArquivoActivity.class, extras);
                }
            }
        };
    }

}
