/*
 * Runs searches from the main screen's toolbar against the stub server and checks the result rows,
 * where a row leads, the empty-result view and the query history offered as suggestions. submit
 * performs one search and returns the BuscaActivity it starts, rows turns the result list into one
 * string per row, suggestions reads the history cursor and url reads what the page screen loaded.
 * Screens fill their views after they start, so each read comes after a wait on Host.waitFor.
 */
package br.com.lanvevo.argumentarios.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.database.Cursor;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import br.com.lanvevo.argumentarios.Content;
import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.activity.BuscaActivity;
import br.com.lanvevo.argumentarios.activity.MainActivity;
import br.com.lanvevo.argumentarios.activity.RegioesActivity;
import br.com.lanvevo.argumentarios.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubhost.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    /**
     * J13: a search from the tabs' menu lists the matching products and chapters, a chapter opens
     * its page or asks for the region, a query without match shows the no-data view, and the last
     * searches come back as suggestions, newest first, a repeated one moved to the top.
     */
    @Test
    public void searchListsChaptersAndKeepsHistory() throws Exception {
        StubServer server = Content.install();
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The toolbar menu is not there right after setup, so the test waits up to 5 seconds
            // for the search item.
            Host.waitFor(() -> ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search) != null, 5000);
            MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search);
            SearchView search = (SearchView) item.getActionView();

            Activity busca = submit(item, "aplicar");
            assertFalse(item.isActionViewExpanded());
            // Submitting collapses the search item and clears its text, so each search starts from
            // an empty field.
            assertEquals("", search.getQuery().toString());
            RecyclerView list = busca.findViewById(R.id.recycler);
            assertEquals(Arrays.asList("Campeão 480 SL", "Recomendações de uso", "Escudo Max (Soja)", "Posicionamento",
                    "Escudo Max (Café)", "Posicionamento"), rows(list));
            // Row 1 is the chapter under Campeão 480 SL and leads to the region choice; row 5 is
            // the chapter under Escudo Max (Café) and opens its page directly.
            assertEquals(RegioesActivity.class, Content.tap(list, 1).getClass());
            Activity cafe = Content.tap(list, 5);
            assertEquals(WebViewActivity.class, cafe.getClass());
            // The URL is the failure message, so a timeout shows what was loaded instead.
            assertTrue(url(cafe), Host.waitFor(() -> url(cafe).endsWith("/html/escudo/cafe_posicionamento.html"), 5000));

            Activity none = submit(item, "granizo");
            assertTrue(Host.waitFor(() -> none.findViewById(R.id.noData).getVisibility() == View.VISIBLE, 5000));

            submit(item, "Ferrugem");
            // History so far is aplicar, granizo, Ferrugem; repeating aplicar in capitals moves
            // the existing entry to the top instead of adding a fourth, giving aplicar, Ferrugem,
            // granizo.
            submit(item, "APLICAR");
            item.expandActionView();
            search.setQuery("", false);
            assertEquals(Arrays.asList("aplicar", "Ferrugem", "granizo"), suggestions(search));

            AutoCompleteTextView field = search.findViewById(R.id.search_src_text);
            // Clicks suggestion 1, Ferrugem, through the field's own listener, which must start a
            // new search with that query.
            field.getOnItemClickListener().onItemClick(null, null, 1, 1);
            assertTrue(Host.waitFor(() -> shadowOf(Host.app()).peekNextStartedActivity() != null, 5000));
            Activity again = Host.launchNext();
            assertEquals("Ferrugem", again.getIntent().getStringExtra("query"));
            assertEquals(Arrays.asList("Escudo Max (Soja)", "Doses", "Escudo Max (Café)", "Posicionamento"),
                    rows(again.findViewById(R.id.recycler)));
        } finally {
            server.stop();
        }
    }

    private static Activity submit(MenuItem item, String query) {
        assertTrue(item.expandActionView());
        ((SearchView) item.getActionView()).setQuery(query, true);
        assertTrue(Host.waitFor(() -> shadowOf(Host.app()).peekNextStartedActivity() != null, 5000));
        Activity busca = Host.launchNext();
        assertEquals(BuscaActivity.class, busca.getClass());
        // the user reads the results before typing again
        RecyclerView list = busca.findViewById(R.id.recycler);
        // The wait's result is not checked: a search without match ends it by showing noData
        // instead of setting an adapter.
        Host.waitFor(() -> list.getAdapter() != null || busca.findViewById(R.id.noData).getVisibility() == View.VISIBLE, 5000);
        return busca;
    }

    /**
     * A chapter row gives its tIndice text; a product row gives tProduto, plus a space and
     * tCultura when that is visible, so Escudo Max with crop (Soja) reads "Escudo Max (Soja)" and
     * Campeão 480 SL stays bare.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (View row : Content.rows(list)) {
            TextView capitulo = row.findViewById(R.id.tIndice);
            TextView cultura = row.findViewById(R.id.tCultura);
            rows.add(capitulo != null ? capitulo.getText().toString()
                    : ((TextView) row.findViewById(R.id.tProduto)).getText()
                    + (cultura.getVisibility() == View.VISIBLE ? " " + cultura.getText() : ""));
        }
        return rows;
    }

    /**
     * Reads SUGGEST_COLUMN_TEXT_1 of every row of the adapter's current cursor, in cursor order.
     */
    private static List<String> suggestions(SearchView search) {
        List<String> texts = new ArrayList<>();
        Cursor c = search.getSuggestionsAdapter().getCursor();
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            texts.add(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        }
        return texts;
    }

    /**
     * An empty string before any load keeps endsWith usable inside a wait and keeps the failure
     * message non-null.
     */
    private static String url(Activity web) {
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        return url == null ? "" : url;
    }
}
