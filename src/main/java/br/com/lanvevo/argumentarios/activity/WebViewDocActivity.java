/*
 * Shows a remote document inside a WebView by appending the Arquivo's url to a Google Drive
 * embedded-viewer address. onCreate reads the Intent extras, colors the toolbar from the Segmento,
 * configures the WebView and then derives url and the local file. onResume clears the retry flag
 * and loads the page each time the activity comes to the foreground. The WebViewClient shows and
 * hides the progress view and reloads once after a main-frame error. The options menu opens the
 * local copy (listed only when it exists on disk), opens the remote url in a browser, starts a
 * download through DownloadManagerUtil, or reloads the page.
 */
package br.com.lanvevo.argumentarios.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.domain.Arquivo;
import br.com.lanvevo.argumentarios.domain.Segmento;
import br.com.lanvevo.argumentarios.utils.DownloadManagerUtil;
import br.com.lanvevo.argumentarios.utils.FileUtils;
import br.com.lanvevo.argumentarios.utils.Utils;
import br.lanvevo.utils.BrowserUtils;
import br.lanvevo.utils.ColorUtils;
import br.lanvevo.utils.StringUtils;

import java.io.File;

public class WebViewDocActivity extends BaseActivity {

    /**
     * Local copy under "arquivos", named from the Arquivo's url name; it stays null when no
     * Arquivo was passed.
     */
    private File file;
    private WebView webView;
    private String url;
    private Segmento segmento;
    private Arquivo arquivo;
    /**
     * Set once a failed load has been tried again, so a persisting error ends the retries.
     */
    private boolean retried;
    /**
     * The document address goes after url=, so the viewer page fetches and renders the file, not
     * the WebView directly.
     */
    private final String googlePrefix = "http://drive.google.com/viewerng/viewer?embedded=true&url=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_document);

        // Must run before the toolbar coloring and the url setup below, since both read segmento
        // and arquivo.
        readParams();

        Toolbar toolbar = setupToolbar(true);
        if (toolbar != null && segmento != null) {
            toolbar.setBackgroundColor(ColorUtils.getColorHexa(segmento.cor));
        }

        setTitle(getToolbarTitle());

        setUpWebView();

        // url is only set here; the page is loaded in onResume, which the lifecycle calls after
        // onCreate. Without an Arquivo, url stays null and loadUrl does nothing.
        if (arquivo != null) {
            url = googlePrefix + arquivo.url;
            file = Utils.getFile("arquivos", arquivo.getUrlName());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground allows one fresh automatic retry.
        retried = false;
        loadUrl();
    }

    /**
     * Skips a null or empty url, and shows the progress view before loading; onPageFinished hides
     * it again.
     */
    private void loadUrl() {
        if (StringUtils.isNotEmpty(url)) {
            showView(R.id.progressPpt);
            webView.loadUrl(url);
        }
    }

    private void setUpWebView() {
        webView = findViewById(R.id.webView);

        webView.setWebViewClient(webClient());
        // No cache, so each load and reload fetches the viewer content anew; zoom works by pinch
        // without on-screen buttons.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);
    }

    private WebViewClient webClient() {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for every finished page, including one that ended in an error, so the
                // progress view never stays up after a load.
                goneView(R.id.progressPpt);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showView(R.id.progressPpt);
            }

            // An error or HTTP error of the document itself starts loading the same url again,
            // once; a failing subresource does not.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame() && !retried) {
                    retried = true;
                    loadUrl();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (request.isForMainFrame() && !retried) {
                    retried = true;
                    loadUrl();
                }
            }
        };
    }

    /**
     * Extras that were not sent leave arquivo or segmento null, and the other methods check for
     * that.
     */
    private void readParams() {
        Intent it = getIntent();

        if (it != null) {
            arquivo = (Arquivo) it.getSerializableExtra(Arquivo.KEY);
            segmento = (Segmento) it.getSerializableExtra("segmento");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_webviewdoc_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // This item is visible only when the file exists, as set in onPrepareOptionsMenu.
        if (id == R.id.abrir_no_docs) {
            tryOpenNativeIntentFile(file);
        }

        if (id == R.id.abrir_no_browser && arquivo != null) {
            BrowserUtils.openUrl(getContext(), arquivo.url);
        }

        if (id == R.id.baixar && arquivo != null) {
            // baixa no download manager
            DownloadManagerUtil.startDownloadManager(arquivo);
        }

        // A manual reload does not clear retried, so after an automatic retry a new error is not
        // retried again until onResume.
        if (id == R.id.reload) {
            loadUrl();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so a file saved while the activity is open shows
        // the item on the next preparation.
        boolean fileExists = FileUtils.exists(file);

        menu.findItem(R.id.abrir_no_docs).setVisible(fileExists);

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Formats the file name into the small_text resource and parses the result as HTML; without an
     * Arquivo it returns an empty Spanned.
     */
    public Spanned getToolbarTitle() {
        if (arquivo != null) {
            return Html.fromHtml(String.format(getString(R.string.small_text), arquivo.nome));
        }

        return Html.fromHtml("");
    }

    @Override
    protected void onActionBarHomePressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // webView is null only if onCreate did not reach setUpWebView.
        if (webView != null) {
            webView.destroy();
        }
    }
}
