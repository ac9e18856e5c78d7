/*
 * Walks the crops tab: the crops are listed with their images, a crop opens ProdutosActivity with
 * its products and a phenological image, and a product opens SelecionarArquivoActivity.
 * Content.install serves the data and Content.tap returns each screen that a row tap starts.
 */
package br.com.lanvevo.argumentarios.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import br.com.lanvevo.argumentarios.Content;
import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.activity.MainActivity;
import br.com.lanvevo.argumentarios.activity.ProdutosActivity;
import br.com.lanvevo.argumentarios.activity.SelecionarArquivoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubhost.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CulturasFragmentTest {

    /** J10: tab "Culturas" lists crops with their images; a crop shows its products under the phenological image. */
    @Test
    public void cropShowsItsProductsWithPhenologicalImage() throws Exception {
        StubServer server = Content.install();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView culturas = Content.tab(main, CulturasFragment.class);
            // Rows must appear in this order.
            assertEquals(Arrays.asList("Café", "Milho", "Soja"), Content.texts(culturas, R.id.tCultura));
            ImageView img = Content.rows(culturas).get(1).findViewById(R.id.img);
            // Images load asynchronously, so the test polls until the row's drawable is set.
            assertTrue("crop image", Host.waitFor(() -> img.getDrawable() != null, 5000));

            // Row 1 is Milho, so the products screen must carry that crop's name as its title.
            Activity produtos = Content.tap(culturas, 1);
            assertEquals(ProdutosActivity.class, produtos.getClass());
            assertEquals("Milho", produtos.getTitle().toString());
            RecyclerView list = produtos.findViewById(R.id.recycler);
            assertEquals(Arrays.asList("Campeão 480 SL", "Trovão 200 EC"), Content.texts(list, R.id.tProduto));
            // The phenological layout is shown when the screen is opened from a crop.
            assertEquals(View.VISIBLE, produtos.findViewById(R.id.layoutFenologico).getVisibility());
            ImageView fenologico = produtos.findViewById(R.id.img);
            assertTrue("phenological image", Host.waitFor(() -> fenologico.getDrawable() != null, 5000));
            assertEquals(160, fenologico.getDrawable().getIntrinsicWidth());

            Activity selecionar = Content.tap(list, 1);
            assertEquals(SelecionarArquivoActivity.class, selecionar.getClass());
            // Tapping the second product opens the file selection screen titled with that product.
            assertEquals("Trovão 200 EC", selecionar.getTitle().toString());
        } finally {
            server.stop();
        }
    }
}
