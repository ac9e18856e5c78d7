/*
 * Drives the products tab end to end under Robolectric, against the server that Content.install
 * starts, and checks the names shown, the screen each tap opens and what that screen carries. The
 * server runs for the whole test and is stopped in the finally block, so a failed assertion does
 * not leave it running for the next test.
 */
package br.com.lanvevo.argumentarios.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import br.com.lanvevo.argumentarios.Content;
import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.activity.CulturasActivity;
import br.com.lanvevo.argumentarios.activity.MainActivity;
import br.com.lanvevo.argumentarios.activity.SelecionarArquivoActivity;
import br.com.lanvevo.argumentarios.domain.Argumentario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProdutosFragmentTest {

    /** J8: tab "Produtos" lists all products by name; a product shows its crops; a crop opens the choice screen. */
    @Test
    public void productThenCropOpensChoiceScreen() throws Exception {
        StubServer server = Content.install();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView produtos = Content.tab(main, ProdutosFragment.class);
            assertEquals(Arrays.asList("Campeão 480 SL", "Escudo Max", "Trovão 200 EC"), Content.texts(produtos, R.id.tProduto));

            // Content.tap returns the activity the tap starts, so each step asserts on the screen
            // it just opened.
            Activity culturas = Content.tap(produtos, 0);
            assertEquals(CulturasActivity.class, culturas.getClass());
            assertEquals("Culturas de Campeão 480 SL", culturas.getTitle().toString());
            RecyclerView list = culturas.findViewById(R.id.recycler);
            assertEquals(Arrays.asList("Milho", "Soja"), Content.texts(list, R.id.tCultura));

            // Index 1 is the second crop, Soja, so both the title and the Argumentario extra must
            // name it.
            Activity selecionar = Content.tap(list, 1);
            assertEquals(SelecionarArquivoActivity.class, selecionar.getClass());
            assertEquals("Soja", selecionar.getTitle().toString());
            // The chosen Argumentario travels as a Serializable extra under the key
            // "Argumentario", and its cultura is what the next screen works from.
            Argumentario a = (Argumentario) selecionar.getIntent().getSerializableExtra("Argumentario");
            assertEquals("Soja", a.cultura.nome);
        } finally {
            server.stop();
        }
    }
}
