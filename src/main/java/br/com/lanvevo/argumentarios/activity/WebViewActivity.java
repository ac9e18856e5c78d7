/*
 * Shows one chapter of an Argumentario at a time as a local HTML file in a WebView, with previous
 * and next buttons moving through the chapter list. onCreate configures the WebView and reads the
 * Argumentario, culture, chapter, region and starting index from the intent. Every onResume
 * reloads the chapter list through a task and then calls showHtml. showHtml picks the file from
 * the chapter and the optional region, falls back to a bundled notFound page, updates the titles
 * and dims the buttons at either end. A chapter that varies by region with no region chosen hands
 * over to RegioesActivity and closes this screen.
 */
package br.com.lanvevo.argumentarios.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.view.ViewCompat;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.domain.Argumentario;
import br.com.lanvevo.argumentarios.domain.Capitulo;
import br.com.lanvevo.argumentarios.domain.Cultura;
import br.com.lanvevo.argumentarios.domain.Regiao;
import br.com.lanvevo.argumentarios.domain.Usuario;
import br.com.lanvevo.argumentarios.domain.service.ArgumentariosService;
import br.com.lanvevo.argumentarios.utils.FirebaseUtils;
import br.com.lanvevo.argumentarios.utils.Utils;
import br.lanvevo.task.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.ListUtils;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity para mostrar o html pelo webview.
 *
 */
public class WebViewActivity extends BaseActivity {

    private Argumentario argumentario;
    private Capitulo capitulo;
    private Cultura cultura;
    private WebView webView;
    /**
     * Position in capitulos; it is read from the intent with 1 as the default and pulled back in
     * showHtml when it equals the list size.
     */
    private int index;
    private List<Capitulo> capitulos;
    /**
     * Region chosen for the current chapter; showHtml clears it after loading a page, so later
     * chapters that vary by region ask for one again.
     */
    private Regiao regiao;
    private Handler handler = new Handler();
    /**
     * Hides the progress view 2000 ms after creation even if no page callback has done so; it is
     * removed in onPause.
     */
    private Runnable handlerCallback;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        setupToolbar();

        ActionBar ab = getSupportActionBar();
        if(ab!=null)
            ab.setDisplayHomeAsUpEnabled(true);
        setTitle("");

        webView = findViewById(R.id.webview);
        webView.getSettings().setDefaultTextEncodingName ( "utf-8" );
        webView.getSettings().setJavaScriptEnabled(true);
        // Cache is off, so each load reads the current file from storage.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The progress view is shown at every page start and hidden on finish or error;
                // HTTP errors only show a toast.
                showView(R.id.progress);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideView(R.id.progress);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                hideView(R.id.progress);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                Toast.makeText(view.getContext(),"onReceivedHttpError",Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.btnAnterior).setOnClickListener(onClickAnterior());
        findViewById(R.id.btnProximo).setOnClickListener(onClickProximo());

        Bundle bundle = getIntent().getExtras();
        if(bundle!=null) {
            // Atenção nunca usar "id" como chave de parametros no bundle!
            argumentario = (Argumentario) bundle.getSerializable("Argumentario");
            cultura = (Cultura) bundle.getSerializable("cultura");
            capitulo = (Capitulo) bundle.getSerializable("Capitulo");
            regiao = (Regiao) bundle.getSerializable("regiao");
            // A missing key gives index 1, not 0.
            index = bundle.getInt("index", 1);
        }

        handlerCallback = new Runnable() {
            @Override
            public void run() {
                hideView(R.id.progress);
            }
        };
        handler.postDelayed(handlerCallback, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(handlerCallback);
    }

    private View.OnClickListener onClickProximo() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null list, the last page is index 0. Example: with five chapters, index 4
                // equals size - 1, so the click does nothing; at index 3 it moves to 4 and logs
                // the next-chapter event.
                boolean isLastPage = index == (capitulos != null? capitulos.size() - 1 : 0);
                if(!isLastPage){
                    index++;
                    showHtml(true);
                }
            }
        };
    }

    private View.OnClickListener onClickAnterior() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is the first chapter, so the click does nothing there.
                boolean isFirstPage = index == 0;
                if(!isFirstPage){
                    index--;
                    showHtml(false);
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Firebase
        String nomeCapitulo = capitulo != null? capitulo.nome : "-";
        String nomeArg = argumentario != null? argumentario.nome : "-";
        // Missing names fall back to "-" so a screen name is always set; the same name is set
        // again below once both objects exist.
        FirebaseUtils.setCurrentScreen(nomeCapitulo + " " + nomeArg);

        // The list is reloaded on every resume, so returning from another screen re-reads the
        // chapters and redraws the current index.
        startTaskOffline(taskGetCapitulosHtml());

        // Screenview
        if (capitulo != null && argumentario != null) {
            FirebaseUtils.setCurrentScreen(capitulo.nome + " " + argumentario.nome);
        }
    }

    private void setTitleSubTitle(String titulo, String subTitulo){
        // The region name is appended to the title only while a region is set.
        if(regiao == null){
            setText(R.id.tTitulo, titulo);
        }else{
            setText(R.id.tTitulo, titulo + " - " + regiao.nome);
        }
        setText(R.id.tSubTitulo ,subTitulo);
    }

    private Task taskGetCapitulosHtml() {
        return new BaseTask() {
            @Override
            public void execute() throws Exception {
                if (argumentario != null) {
                    log("Argumentario " + argumentario);

                    // dif_culturas chooses the per-culture list over the per-product list.
                    if (argumentario.dif_culturas) {
                        capitulos = ArgumentariosService.getCapitulosPorCultura(argumentario);
                    } else {
                        capitulos = ArgumentariosService.getCapitulosPorProduto(argumentario);
                    }
                    log("Capitulos " + capitulos);
                } else {
                    // Without an Argumentario, capitulos keeps its value, and showHtml does
                    // nothing when it is empty.
                    toast("Argumentário nulo");
                }
            }

            @Override
            public void updateView() {
                // null marks a load that no button caused, so no click event is logged.
                showHtml(null);
            }
        };
    }

    @Override
    protected void onActionBarHomePressed() {
        finish();
    }

    private void showHtml(@Nullable Boolean isProximo) {
        if (ListUtils.isNotEmpty(capitulos)) {
            // Only an index equal to the size is pulled back to the last chapter; for example, the
            // default 1 with a single chapter becomes 0.
            if(index == capitulos.size()){
                index = capitulos.size() - 1;
            }
            
            capitulo = capitulos.get(index);

            if (isProximo != null) {
                String action = isProximo ? "click_proximo_capitulo" : "click_capitulo_anterior";
                logFirebase(action);
            }

            setTitleSubTitle(capitulo.nome, argumentario.nome);

            String url = null;
            if (ListUtils.isNotEmpty(capitulo.htmls)) {

                // Region handling applies only to chapters with dif_regiao: without a chosen
                // region, the region screen opens and url stays null, so the notFound page loads
                // before this activity finishes.
                boolean selecionaRegiao = capitulo.dif_regiao && regiao == null;
                boolean usaRegiao = capitulo.dif_regiao && regiao != null;
                if(selecionaRegiao){
                    // Ir para a RegioesActivity
                    // Se não existir uma Região selecionada
                    showRegiaoActivity(capitulo);
                }else if(usaRegiao){
                    url = Utils.getFilePath(getContext(), capitulo.getHtmlRegiao(regiao));
                }else {
                    url = Utils.getFilePath(getContext(), capitulo.getHtml());
                }
            }
            LogUtil.log("WebView: " + url);
            if (StringUtils.isNotEmpty(url)) {
                File file = new File(url);
                if (file.exists()) {
                    // The stored path is loaded as a local file URL, and a path whose file is
                    // missing shows the bundled notFound page instead.
                    webView.loadUrl("file:///" + url);
                } else {
                    webView.loadUrl("file:///android_asset/notFound.html");
                }
                // Cleared after a non-empty path, so the chosen region applies to one chapter
                // only.
                regiao = null;
            } else {
                webView.loadUrl("file:///android_asset/notFound.html");
            }

            View btnAnterior = findViewById(R.id.btnAnterior);
            View btnProximo = findViewById(R.id.btnProximo);

            boolean isFirstPage = index == 0;
            boolean isLastPage = index == (capitulos != null? capitulos.size() - 1 : 0);
            // Buttons at either end are dimmed to 0.3 alpha but stay clickable; the click handlers
            // ignore them.
            ViewCompat.setAlpha(btnAnterior, isFirstPage ? 0.3f: 1f);
            ViewCompat.setAlpha(btnProximo, isLastPage ? 0.3f: 1f);
        }
    }

    private void logFirebase(String action) {
        String prod = argumentario.nome;
        String cap = capitulo.nome;
        String cul = cultura.nome;

        // The event parameters are the product, culture and chapter names, sent with the user
        // through FirebaseUtils.
        Map<String, String> par = new HashMap<>();
        par.put("produto", prod);
        par.put("cultura", cul);
        par.put("capitulo", cap);
        FirebaseUtils.logEventWithUser(action, par);
    }

    /**
     * Sends an analytics event and a screen view for the current chapter; custom dimension 1
     * carries the user's login when a user is stored.
     */
    private void ga() {
        // Tracker
        SparseArray<String> dimensions  = new SparseArray<>();
        Usuario u = Usuario.get();
        if (u != null) {
            String login = u.login;
            dimensions.put(1, login);
        }
        trackEvent(getString(R.string.ga_category_adamabook), getString(R.string.ga_category_abriu_capitulo), argumentario.nome + "-" + capitulo.nome, dimensions);

        String prod = argumentario.nome;
        String cap = capitulo.nome;
        String cul = cultura.nome;
        // The screen-view text includes the region only when one is set.
        if(regiao==null){
            trackScreenView(getString(R.string.ga_screenview_produto_capitulo_cultura, prod, cap, cul));
        }else{
            trackScreenView(getString(R.string.ga_screenview_produto_capitulo_regiao_cultura, prod, cap, regiao.nome, cul));
        }
    }

    private void showRegiaoActivity(Capitulo c) {
        Bundle extras = getIntent().getExtras();
        // Reuses the incoming extras and replaces index and Capitulo with the chapter that needs a
        // region, so the Argumentario and the other entries go along with them.
        extras.putInt("index", capitulos.indexOf(c));
        extras.putSerializable("Capitulo", c);
        show(RegioesActivity.class, extras);

        // This screen closes right after starting the region screen.
        finish();
    }
}
