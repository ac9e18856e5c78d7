/*
 * Covers the chapters flow. The index opens from SelecionarArquivoActivity for product 1 with crop
 * 1. A chapter that differs by region routes through RegioesActivity before WebViewActivity shows
 * its installed HTML page. Next and previous step through the chapters, and stepping back onto a
 * regional chapter asks for the region again. Deleting an installed page makes WebViewActivity
 * fall back to the bundled notFound asset. Content.install() provides the data, and the server is
 * stopped in finally.
 */
package br.com.lanvevo.argumentarios.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;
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

import java.io.File;
import java.util.Arrays;

import stubhost.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CapitulosActivityTest {

    /**
     * J11: "Capítulos" opens the index; a chapter that differs by region asks for the region, then
     * shows its installed page; next and previous move through the chapters; a missing page shows notFound.html.
     */
    @Test
    public void chaptersOpenTheirInstalledPages() throws Exception {
        StubServer server = Content.install();
        try {
            // As CulturasActivity sends them after the user picked Soja for Campeão 480 SL
            Argumentario campeao = SqlUtils.find(Argumentario.class, "id=?", 1L);
            Cultura soja = ArgumentariosService.getCultura(1L);
            campeao.cultura = soja;
            Intent intent = new Intent(Host.app(), SelecionarArquivoActivity.class)
                    .putExtra("Argumentario", campeao).putExtra("cultura", soja);
            Activity selecionar = Robolectric.buildActivity(SelecionarArquivoActivity.class, intent).setup().get();
            selecionar.findViewById(R.id.btnCapitulos).performClick();
            // The Capítulos button starts the index asynchronously, so the test waits for the
            // intent before launching it.
            assertTrue(Host.waitFor(() -> shadowOf(Host.app()).peekNextStartedActivity() != null, 5000));
            Activity capitulos = Host.launchNext();
            assertEquals(CapitulosActivity.class, capitulos.getClass());
            assertEquals("Índice", text(capitulos, R.id.tTitulo));
            assertEquals("Campeão 480 SL", text(capitulos, R.id.tSubTitulo));
            RecyclerView index = capitulos.findViewById(R.id.recycler);
            assertEquals(Arrays.asList("Apresentação", "Recomendações de uso", "Benefícios"), Content.texts(index, R.id.tCapitulo));
            // The container's background is a plain ColorDrawable set from a colour string,
            // compared as a parsed int.
            assertEquals(Color.parseColor("#2E7D32"), ((ColorDrawable) capitulos.findViewById(R.id.viewContainer).getBackground()).getColor());

            // Row 1 is Recomendações de uso, which varies by region. Tapping it opens the region
            // list instead of a page.
            Activity regioes = Content.tap(index, 1);
            assertEquals(RegioesActivity.class, regioes.getClass());
            RecyclerView list = regioes.findViewById(R.id.recycler);
            assertEquals(Arrays.asList("Sul", "Cerrado"), Content.texts(list, R.id.tNome));
            Activity web = Content.tap(list, 0);
            // Choosing a region finishes the region list, so Back from the page returns to the
            // index.
            assertTrue(regioes.isFinishing());
            assertEquals(WebViewActivity.class, web.getClass());
            // Region 0 is Sul, which selects the recomendacoes_sul page. Loading is asynchronous,
            // hence the wait.
            assertTrue(Host.waitFor(() -> page(web).endsWith("/argumentario/html/campeao/recomendacoes_sul.html"), 5000));
            assertEquals("Recomendações de uso - Sul", text(web, R.id.tTitulo));

            web.findViewById(R.id.btnProximo).performClick();
            assertTrue(page(web).endsWith("/html/campeao/beneficios.html"));
            assertEquals("Benefícios", text(web, R.id.tTitulo));
            // Benefícios is the last of the three chapters, so a second Next stays on it.
            web.findViewById(R.id.btnProximo).performClick();
            assertTrue("stays on the last chapter", page(web).endsWith("/html/campeao/beneficios.html"));
            // Previous from Benefícios goes to Recomendações de uso. Because it is regional, the
            // page activity finishes and starts RegioesActivity instead of loading a page.
            web.findViewById(R.id.btnAnterior).performClick();
            assertTrue("a chapter by region asks for the region again", web.isFinishing());
            assertEquals(RegioesActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());

            // The file is removed after install, and the index, still alive, is tapped again on
            // row 0.
            assertTrue(new File(Utils.getFilePath(Host.app(), "html/campeao/apresentacao.html")).delete());
            Activity missing = Content.tap(index, 0);
            assertTrue(Host.waitFor(() -> page(missing).equals("file:///android_asset/notFound.html"), 5000));
            assertEquals("Apresentação", text(missing, R.id.tTitulo));
        } finally {
            server.stop();
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns an empty string before any load, so endsWith and equals inside waitFor do not throw
     * while the page is still loading.
     */
    private static String page(Activity web) {
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        return url == null ? "" : url;
    }
}
