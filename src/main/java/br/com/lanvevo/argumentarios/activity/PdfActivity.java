/*
 * Displays a PDF attachment passed in the Intent, caching it under "arquivos" and downloading it
 * only when no cached copy exists. onResume starts taskShowPdf while mPage is still 0, and the
 * viewer's listeners then keep mPage and a fading page counter up to date. The file field, set by
 * that task, is shared with the menu: "open in app" is shown only once the file exists, "export"
 * emails it, and "download" hands the Arquivo to the system download manager. A load error shows
 * an error panel and deletes the cached copy, so the next attempt downloads it again.
 */
package br.com.lanvevo.argumentarios.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.domain.Arquivo;
import br.com.lanvevo.argumentarios.domain.Segmento;
import br.com.lanvevo.argumentarios.utils.DownloadManagerUtil;
import br.com.lanvevo.argumentarios.utils.FirebaseUtils;
import br.com.lanvevo.argumentarios.utils.Utils;
import br.lanvevo.task.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.AnimationUtils;
import br.lanvevo.utils.BrowserUtils;
import br.lanvevo.utils.ColorUtils;
import br.lanvevo.utils.DownloadUtils;
import br.lanvevo.utils.FileUtils;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PdfActivity extends BaseActivity {

    private String produto;
    private String cultura;
    private Arquivo arquivo;
    private Segmento segmento;
    private PDFView pdfView;
    /**
     * Null until taskShowPdf has run, and deleted again if loading fails. It is read by the menu
     * handlers and by onPrepareOptionsMenu.
     */
    private File file;
    private LinearLayout lPagesCount;
    private TextView tCurrentPage;
    private TextView tTotalPage;
    /**
     * Zero-based page last reported by the scroll listener. It is used as the viewer's starting
     * page and as the reload gate in onResume. For example, after scrolling to the third page,
     * mPage is 2 and returning to the screen does not reload the PDF.
     */
    private int mPage = 0;
    private int totalPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);

        readParams();

        Toolbar toolbar = setupToolbar(true);
        if (toolbar != null && segmento != null) {
            toolbar.setBackgroundColor(ColorUtils.getColorHexa(segmento.cor));
        }

        setTitle(getToolbarTitle());
        setupUI();
    }

    /**
     * arquivo and segmento stay null if the extras are missing. produto and cultura fall back to
     * "" when their keys are absent, but stay null when the Intent has no extras bundle at all.
     */
    private void readParams() {
        Intent intent = getIntent();
        if (intent != null) {
            arquivo = (Arquivo) intent.getSerializableExtra(Arquivo.KEY);
            segmento = (Segmento) intent.getSerializableExtra("segmento");

            Bundle b = intent.getExtras();
            if (b != null) {
                produto = b.getString("Argumentario", "");
                cultura = b.getString("cultura", "");
            }
        }
    }

    private void setupUI() {
        pdfView = findViewById(R.id.pdfView);
        // The view stays disabled until loadComplete enables it, so touches before the document is
        // ready are ignored.
        pdfView.setEnabled(false);

        lPagesCount = findViewById(R.id.lPagesCount);
        tCurrentPage = findViewById(R.id.tCurrentPage);
        tTotalPage = findViewById(R.id.tTotalPage);

        findViewById(R.id.btnAbrirBrowser).setOnClickListener(onClickAbrirBrowser());

        getTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseUtils.setCurrentScreen("Arquivo: " + (arquivo != null ? arquivo.nome : "-"));

        // Only loads while still on the first page. A reader who has scrolled further keeps the
        // already loaded view when the activity resumes.
        if (mPage == 0) {
            startTaskOffline(taskShowPdf(), R.id.progress);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pdf_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.abrir_no_docs) {
            // This item is visible only when the cached file exists, which onPrepareOptionsMenu
            // decides.
            tryOpenNativeIntentFile(file);
        } else if (id == R.id.exportar) {
            logFirebase();
            startTask(taskExportarArquivo());
        } else if (id == R.id.baixar) {
            DownloadManagerUtil.startDownloadManager(arquivo);
        }

        return super.onOptionsItemSelected(item);
    }

    private void logFirebase() {
        Map<String, String> params = new HashMap<>();
        params.put("produto", produto);
        params.put("cultura", cultura);
        // Dereferences arquivo, so this event assumes the Intent carried an Arquivo.
        params.put("arquivo", arquivo.nome);
        FirebaseUtils.logEventWithUser("click_compartilhar_arquivo", params);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs again after invalidateOptionsMenu in taskShowPdf.updateView, which is how the "open
        // in app" item appears once the download has finished.
        boolean exist = FileUtils.exists(file);

        MenuItem abrirNoApp = menu.findItem(R.id.abrir_no_docs);

        abrirNoApp.setVisible(exist);

        return super.onPrepareOptionsMenu(menu);
    }

    private Task taskShowPdf() {
        return new BaseTask() {
            @Override
            public void preExecute() throws Exception {
                super.preExecute();

                goneView(R.id.lErro);
            }

            @Override
            public void execute() throws Exception {
                // The cache path comes from the URL-derived name, so a previously downloaded copy
                // is reused. Otherwise file is replaced by whatever the download returns.
                file = Utils.getFile("arquivos", arquivo.getUrlName());
                if (!file.exists()) {
                    file = DownloadUtils.download(PdfActivity.this.getContext(), arquivo.url, file, 60000);
                }
            }

            @Override
            public void updateView() {
                // defaultPage(mPage) reopens the document at the last page the scroll listener
                // recorded.
                pdfView.fromFile(file)
                        .enableSwipe(true) // allows to block changing pages using swipe
                        .swipeHorizontal(false)
                        .enableDoubletap(true)
                        .defaultPage(mPage)
                        .spacing(16)
                        .onError(onLoadPdfError())
                        .onLoad(onLoadComplete())
                        .onPageChange(onPageChange())
                        .onPageScroll(onPageScroll())
                        .load();

                //Atualizar menu
                invalidateOptionsMenu();
            }

            private OnErrorListener onLoadPdfError() {
                return new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        // Builds a fresh task only to run its onError. That shows the error panel
                        // and deletes the cached file, so a corrupt download is not reused next
                        // time.
                        taskShowPdf().onError(t);
                    }
                };
            }

            private OnPageScrollListener onPageScroll() {
                return new OnPageScrollListener() {
                    @Override
                    public void onPageScrolled(int page, float positionOffset) {
                        mPage = page;
                        // Pages are zero-based, so page 0 is displayed as "1".
                        tCurrentPage.setText(String.valueOf(page + 1));
                        showPageCounter();
                    }
                };
            }

            private OnPageChangeListener onPageChange() {
                return new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int pageCount) {
                        // Only the first page-change report sets the total. Later calls leave it
                        // unchanged.
                        if (totalPages == 0) {
                            totalPages = pageCount;
                        }
                        tCurrentPage.setText(String.valueOf(page + 1));
                        showPageCounter();
                    }
                };
            }

            private OnLoadCompleteListener onLoadComplete() {
                return new OnLoadCompleteListener() {
                    @Override
                    public void loadComplete(int nbPages) {
                        tTotalPage.setText(String.valueOf(nbPages));
                        pdfView.setEnabled(true);

                        showPageCounter();
                    }
                };
            }

            @Override
            public boolean onError(Throwable e) {
                showView(R.id.lErro);

                // The file is deleted here so that the next taskShowPdf finds no cached copy and
                // downloads it again.
                if (FileUtils.exists(file)) {
                    file.delete();
                }
                e.printStackTrace();
                return true;
            }

            @Override
            public boolean onErrorNetworkUnavailable() {
                return true;
            }
        };
    }

    /**
     * Acts only while the counter is hidden. It fades the counter in over 500 ms, then starts a
     * 5-second timer whose onFinish hides it again, so scrolling while it is visible does not
     * restart the animation.
     */
    private void showPageCounter() {
        if (lPagesCount.getVisibility() == View.GONE) {
            getTimer().cancel();

            AnimationUtils.alphaAnimIn(lPagesCount, 500, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    getTimer().start();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Marking the counter visible right away means scroll events during the fade-in see
            // VISIBLE and skip this block.
            lPagesCount.setVisibility(View.VISIBLE);
        }
    }

    private View.OnClickListener onClickAbrirBrowser() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The remote URL is opened in a browser only when a network is available.
                // Otherwise a toast explains that a connection is needed.
                if (AndroidUtils.isNetworkAvailable()) {
                    BrowserUtils.openUrl(getContext(), arquivo.url);
                } else {
                    toast(getString(R.string.necessario_conexao));
                }
            }
        };
    }

    private CountDownTimer getTimer() {
        // Each call builds a new timer that runs for 5000 ms with 1000 ms ticks. Only onFinish
        // does any work.
        return new CountDownTimer(5000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                AnimationUtils.alphaAnimOut(lPagesCount, 500);
                // Setting GONE is what lets the next showPageCounter call show the counter again.
                lPagesCount.setVisibility(View.GONE);
            }
        };
    }

    private Task taskExportarArquivo() {
        return new BaseTask() {

            @Override
            public void execute() throws Exception {
                // If the file was never cached or was deleted after an error, the export does
                // nothing.
                if (FileUtils.exists(file)) {
                    enviarEmail(file);
                }
            }

            @Override
            public void updateView() {
            }
        };
    }

    public Spanned getToolbarTitle() {
        if (arquivo != null) {
            // small_text is used as a format string with the file name as its argument, and the
            // result is parsed as HTML. Without an Arquivo the title is an empty Spanned.
            return Html.fromHtml(String.format(getString(R.string.small_text), arquivo.nome));
        }
        return Html.fromHtml("");
    }

    @Override
    protected void onActionBarHomePressed() {
        finish();
    }
}
