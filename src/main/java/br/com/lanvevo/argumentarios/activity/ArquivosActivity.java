/*
 * Lists the Arquivo records for the Argumentario and Cultura passed in the launching intent, and
 * opens the one the user picks. onCreate reads the extras and colours the toolbar with the
 * Segmento's colour. onResume reports the screen and, only while the list is not loaded, starts a
 * task that fetches it through ArgumentariosService and then binds an ArquivosAdapter in
 * updateView. The adapter's callback decides how a tap or long press opens a file.
 */
package br.com.lanvevo.argumentarios.activity;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.adapter.ArquivosAdapter;
import br.com.lanvevo.argumentarios.domain.Argumentario;
import br.com.lanvevo.argumentarios.domain.Arquivo;
import br.com.lanvevo.argumentarios.domain.Cultura;
import br.com.lanvevo.argumentarios.domain.Segmento;
import br.com.lanvevo.argumentarios.domain.service.ArgumentariosService;
import br.com.lanvevo.argumentarios.utils.DownloadManagerUtil;
import br.com.lanvevo.argumentarios.utils.FirebaseUtils;
import br.lanvevo.task.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.ColorUtils;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * Files (PDF, PPT...) of one product for one crop, from SelecionarArquivoActivity's extras.
 */
public class ArquivosActivity extends BaseActivity {

    /**
     * These three come from intent extras and stay null when the extras are absent. The title, the
     * screen name and the extras built in onClick fall back for null, but getArquivos receives
     * them as they are.
     */
    private Argumentario argumentario;
    private Cultura cultura;
    private Segmento segmento;
    /**
     * Null until the task's execute finishes; onResume checks it so coming back from an opened
     * file does not reload the list.
     */
    private List<Arquivo> arquivos;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arquivos);
        Toolbar toolbar = setupToolbar(true);
        recyclerView = setupRecyclerView();

        // Keys must match the launcher's: "Argumentario" capitalised, "cultura" and "segmento" in
        // lower case.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            argumentario = (Argumentario) b.getSerializable("Argumentario");
            cultura = (Cultura) b.getSerializable("cultura");
            segmento = (Segmento) b.getSerializable("segmento");
        }
        if (toolbar != null && segmento != null) {
            toolbar.setBackgroundColor(ColorUtils.getColorHexa(segmento.cor));
        }
        setTitle(argumentario != null ? argumentario.nome : "");
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseUtils.setCurrentScreen("Arquivos: " + (argumentario != null ? argumentario.nome : "-"));
        if (arquivos == null) {
            startTaskOffline(taskGetArquivos());
        }
    }

    @Override
    protected void onActionBarHomePressed() {
        finish();
    }

    private Task taskGetArquivos() {
        return new BaseTask() {
            @Override
            public void execute() throws Exception {
                // Assigned in execute, so arquivos is set before updateView reads it.
                arquivos = ArgumentariosService.getArquivos(argumentario, cultura);
            }

            @Override
            public void updateView() {
                recyclerView.setAdapter(new ArquivosAdapter(getActivity(), arquivos, onClickArquivo()));
            }
        };
    }

    private ArquivosAdapter.callback onClickArquivo() {
        return new ArquivosAdapter.callback() {
            /**
             * Small PDFs open in PdfActivity, which downloads them; other files, and PDFs over 15
             * MB, in the document viewer. PdfActivity takes product and crop as names.
             */
            @Override
            public void onClick(Arquivo arquivo) {
                Bundle b = new Bundle();
                // The Arquivo goes as an object under Arquivo.KEY, but the Argumentario and
                // Cultura go only as name strings, unlike the Serializable extras this screen
                // receives.
                b.putSerializable(Arquivo.KEY, arquivo);
                b.putSerializable("segmento", segmento);
                b.putString("Argumentario", argumentario != null ? argumentario.nome : "");
                b.putString("cultura", cultura != null ? cultura.nome : "");
                // Example: a PDF with isBigFile false goes to PdfActivity. A PDF with isBigFile
                // true, or any non-PDF, goes to WebViewDocActivity.
                show(arquivo.isPdf() && !arquivo.isBigFile() ? PdfActivity.class : WebViewDocActivity.class, b);
            }

            /**
             * Opens the downloaded copy in another app; with none yet, downloads it.
             */
            @Override
            public void onLongClick(Arquivo arquivo) {
                // Failures come back through the lambda. Only FileNotFoundException starts a
                // download; any other error is dropped here.
                tryOpenNativeIntentFile(arquivo.getFile(), e -> {
                    if (e instanceof FileNotFoundException) {
                        DownloadManagerUtil.startDownloadManager(arquivo);
                    }
                });
            }
        };
    }
}
