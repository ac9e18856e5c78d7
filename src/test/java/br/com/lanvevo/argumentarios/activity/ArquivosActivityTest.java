/*
 * Covers the files screen. A product and crop are picked through SelecionarArquivoActivity, and
 * rows of ArquivosActivity are tapped. The resulting PdfActivity or WebViewDocActivity is then
 * checked: the PDF is cached locally, its menu actions send the expected intents and
 * DownloadManager request, and a PPT goes to the web viewer with a single reload on a main-frame
 * error. The second test covers a crop with no files and a cached PDF that cannot be parsed. Both
 * tests start from Content.install() and stop the server in finally, whatever fails.
 */
package br.com.lanvevo.argumentarios.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.lanvevo.argumentarios.Content;
import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.domain.Argumentario;
import br.com.lanvevo.argumentarios.domain.Cultura;
import br.com.lanvevo.argumentarios.domain.service.ArgumentariosService;
import br.com.lanvevo.argumentarios.utils.Utils;
import br.lanvevo.db.SqlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import stubhost.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ArquivosActivityTest {

    /**
     * J12: "Arquivos" lists the product's files for the crop; a PDF is downloaded once and shown
     * with its page count, and can be opened in another app, shared and downloaded; a PPT opens in
     * the document viewer.
     */
    @Test
    public void filesOpenInTheirViewers() throws Exception {
        StubServer server = Content.install();
        try {
            // Product 1 with crop 1 has exactly one file, a PDF.
            Activity arquivos = arquivos(1L, 1L);
            assertEquals("Campeão 480 SL", arquivos.getTitle().toString());
            RecyclerView list = arquivos.findViewById(R.id.recycler);
            assertEquals(Arrays.asList("Bula Campeão 480 SL"), Content.texts(list, R.id.tNomeArquivo));

            Activity pdf = Content.tap(list, 0);
            assertEquals(PdfActivity.class, pdf.getClass());
            // The PDF is fetched and parsed off the main thread, so the page count of 2 only
            // appears after a wait.
            assertTrue(Host.waitFor(() -> text(pdf, R.id.tTotalPage).equals("2"), 10000));
            File file = Utils.getFile("arquivos", "bula_campeao.pdf");
            assertTrue(file.exists());
            assertEquals(View.GONE, pdf.findViewById(R.id.lErro).getVisibility());

            shadowOf(pdf).clickMenuItem(R.id.abrir_no_docs);
            // The started intent is a chooser, and the real ACTION_VIEW intent is inside it under
            // EXTRA_INTENT. Its data is a content URI under the app's provider authority, not a
            // file URI.
            Intent view = shadowOf(Host.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("application/pdf", view.getType());
            assertEquals("content://br.com.lanvevo.argumentarios.provider/argumentario/arquivos/bula_campeao.pdf", view.getData().toString());
            ((PdfActivity) pdf).openGoogleDocs(file);
            // openGoogleDocs is called directly with the cached file. The intent it starts must
            // carry the same content URI and the read-grant flag, or the other app could not open
            // it.
            Intent docs = shadowOf(Host.app()).getNextStartedActivity();
            assertEquals(view.getData(), docs.getData());
            assertTrue("the viewer may read it", (docs.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

            shadowOf(pdf).clickMenuItem(R.id.exportar);
            // Unlike the view action, the share intent is started asynchronously, so the test
            // waits for it before taking it.
            assertTrue(Host.waitFor(() -> shadowOf(Host.app()).peekNextStartedActivity() != null, 5000));
            Intent send = shadowOf(Host.app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(view.getData(), send.getParcelableExtra(Intent.EXTRA_STREAM));

            shadowOf(pdf).clickMenuItem(R.id.baixar);
            ShadowDownloadManager dm = shadowOf((DownloadManager) Host.app().getSystemService(Context.DOWNLOAD_SERVICE));
            // The request just queued is the last one, at index getRequestCount() - 1. Its source
            // is the server's path for the file and its destination is the same local file already
            // cached.
            DownloadManager.Request request = dm.getRequest(dm.getRequestCount() - 1);
            assertTrue(shadowOf(request).getUri().toString().endsWith("/files/arquivos/bula_campeao.pdf"));
            assertEquals(Uri.fromFile(file), shadowOf(request).getDestination());

            // The timestamp acts as a marker. Tapping the row again still shows 2 pages, and
            // lastModified staying at 1000000 proves the cached copy was reused rather than
            // downloaded again.
            file.setLastModified(1000000L);
            Activity again = Content.tap(list, 0);
            assertTrue(Host.waitFor(() -> text(again, R.id.tTotalPage).equals("2"), 10000));
            assertEquals("downloaded once", 1000000L, file.lastModified());

            // Product 3 with crop 2 has one file, a PPT, which opens in WebViewDocActivity instead
            // of PdfActivity.
            Activity trovao = arquivos(3L, 2L);
            RecyclerView ppt = trovao.findViewById(R.id.recycler);
            assertEquals(Arrays.asList("Apresentação Trovão 200 EC"), Content.texts(ppt, R.id.tNomeArquivo));
            Activity doc = Content.tap(ppt, 0);
            assertEquals(WebViewDocActivity.class, doc.getClass());
            String url = shadowOf((WebView) doc.findViewById(R.id.webView)).getLastLoadedUrl();
            // The pattern allows any port, because the test server's port is not fixed.
            assertTrue(url, url.matches("http://drive\\.google\\.com/viewerng/viewer\\?embedded=true&url=http://localhost:\\d+/files/arquivos/apresentacao_trovao\\.ppt"));

            // Offline: a missing image leaves the document as it is; the document itself is tried once more.
            WebView web = doc.findViewById(R.id.webView);
            WebViewClient client = shadowOf(web).getWebViewClient();
            View loading = doc.findViewById(R.id.progressPpt);
            // The sequence checks the retry rule. After a page finishes, an error on a subresource
            // (isForMainFrame false) leaves the loader hidden. The first main-frame error shows
            // the loader again because the document is reloaded. After the next finish, a second
            // main-frame error leaves it hidden, so there is only one retry.
            client.onPageFinished(web, url);
            client.onReceivedError(web, request(false), null);
            assertEquals(View.GONE, loading.getVisibility());
            client.onReceivedError(web, request(true), null);
            assertEquals("tried again", View.VISIBLE, loading.getVisibility());
            client.onPageFinished(web, url);
            client.onReceivedError(web, request(true), null);
            assertEquals("not tried without end", View.GONE, loading.getVisibility());

            // Without a file to show, open-in-browser and download do nothing.
            Activity empty = Robolectric.buildActivity(WebViewDocActivity.class).setup().get();
            shadowOf(empty).clickMenuItem(R.id.abrir_no_browser);
            shadowOf(empty).clickMenuItem(R.id.baixar);
            // Null means neither menu item started any activity. Earlier intents were already
            // taken by getNextStartedActivity or launchNext.
            assertNull(shadowOf(Host.app()).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }

    /** J12: a crop without files of the product shows the empty row; a PDF that can't be loaded shows the error view. */
    @Test
    public void noFilesAndBrokenPdf() throws Exception {
        StubServer server = Content.install();
        try {
            // Product 3 with crop 1 has no files. The single row without a tNomeArquivo view is
            // the empty-list row.
            List<View> rows = Content.rows(arquivos(3L, 1L).findViewById(R.id.recycler));
            assertEquals(1, rows.size());
            assertNull(rows.get(0).findViewById(R.id.tNomeArquivo));

            File file = Utils.getFile("arquivos", "bula_campeao.pdf");
            // Overwriting the cached PDF with text bytes makes the app find a file that exists and
            // load it without downloading it again. Parsing then fails, the error view shows, and
            // the file is deleted.
            Files.write(file.toPath(), "not a pdf".getBytes());
            Activity pdf = Content.tap(arquivos(1L, 2L).findViewById(R.id.recycler), 0);
            assertTrue(Host.waitFor(() -> pdf.findViewById(R.id.lErro).getVisibility() == View.VISIBLE, 10000));
            assertFalse("a broken file is not kept", file.exists());
        } finally {
            server.stop();
        }
    }

    /** ArquivosActivity as SelecionarArquivoActivity opens it, after the user picked a product and a crop. */
    private static Activity arquivos(long argumentarioId, long culturaId) {
        // Mirrors the caller: the crop is set on the product before both go into the intent, and
        // then the Arquivos button is tapped.
        Argumentario a = SqlUtils.find(Argumentario.class, "id=?", argumentarioId);
        Cultura c = ArgumentariosService.getCultura(culturaId);
        a.cultura = c;
        Intent intent = new Intent(Host.app(), SelecionarArquivoActivity.class).putExtra("Argumentario", a).putExtra("cultura", c);
        Activity selecionar = Robolectric.buildActivity(SelecionarArquivoActivity.class, intent).setup().get();
        selecionar.findViewById(R.id.btnArquivos).performClick();
        return Host.launchNext();
    }

    private static WebResourceRequest request(boolean mainFrame) {
        // A fixed request in which only isForMainFrame varies. That flag decides whether the
        // client reloads or ignores the error.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("http://drive.google.com/viewerng/img"); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
