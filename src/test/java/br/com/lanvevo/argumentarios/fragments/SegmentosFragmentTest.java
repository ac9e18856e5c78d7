/*
 * Walks the segments tab: checks the segment names, that a segment opens its products in a screen
 * whose toolbar takes the segment's colour, and that a product then opens its crops in that same
 * colour. colour reads the toolbar background as a ColorDrawable, so it only works while these
 * screens paint the toolbar with a plain colour.
 */
package br.com.lanvevo.argumentarios.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.recyclerview.widget.RecyclerView;

import br.com.lanvevo.argumentarios.Content;
import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.activity.CulturasActivity;
import br.com.lanvevo.argumentarios.activity.MainActivity;
import br.com.lanvevo.argumentarios.activity.ProdutosActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SegmentosFragmentTest {

    /** J9: tab "Segmentos" lists the segments with products; one opens its products in its colour; a product its crops. */
    @Test
    public void segmentShowsItsProductsInItsColour() throws Exception {
        StubServer server = Content.install();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            RecyclerView segmentos = Content.tab(main, SegmentosFragment.class);
            assertEquals(Arrays.asList("Herbicidas", "Fungicidas", "Inseticidas"), Content.texts(segmentos, R.id.tNome));

            // Index 1 is Fungicidas, whose only product in the served content is Escudo Max.
            Activity produtos = Content.tap(segmentos, 1);
            assertEquals(ProdutosActivity.class, produtos.getClass());
            assertEquals("Fungicidas", produtos.getTitle().toString());
            assertEquals(Color.parseColor("#1565C0"), colour(produtos));
            RecyclerView list = produtos.findViewById(R.id.recycler);
            assertEquals(Arrays.asList("Escudo Max"), Content.texts(list, R.id.tProduto));

            Activity culturas = Content.tap(list, 0);
            assertEquals(CulturasActivity.class, culturas.getClass());
            assertEquals("Culturas de Escudo Max", culturas.getTitle().toString());
            // The crop screen reached from a segment's product keeps that segment's colour, not a
            // default one.
            assertEquals(Color.parseColor("#1565C0"), colour(culturas));
            assertEquals(Arrays.asList("Café", "Soja"), Content.texts(culturas.findViewById(R.id.recycler), R.id.tCultura));
        } finally {
            server.stop();
        }
    }

    /**
     * The cast means a toolbar with any other kind of background makes the test fail with
     * ClassCastException.
     */
    private static int colour(Activity a) {
        return ((ColorDrawable) a.findViewById(R.id.toolbar).getBackground()).getColor();
    }
}
