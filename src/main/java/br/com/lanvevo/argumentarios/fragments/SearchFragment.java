/*
 * Base for list screens; it adds a search box whose drop-down offers past queries stored as
 * HistoricoBusca rows. Submitting text or tapping a suggestion goes through taskShowBuscaActivity.
 * That task records the query in history, logs it for analytics, collapses the search item and
 * opens BuscaActivity with the query. The suggestions come from showSearchSuggestion, which reads
 * the most recent history rows into a MatrixCursor whenever the text changes or the box gains
 * focus. searchItem, searchView and notificationItem are set in onCreateOptionsMenu and adapter is
 * created in showSearchSuggestion, and the listeners depend on them.
 */
package br.com.lanvevo.argumentarios.fragments;

import android.app.SearchManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;

import br.com.lanvevo.argumentarios.R;
import br.com.lanvevo.argumentarios.activity.BaseActivity;
import br.com.lanvevo.argumentarios.activity.BuscaActivity;
import br.com.lanvevo.argumentarios.adapter.HistoricoBuscaAdapter;
import br.com.lanvevo.argumentarios.domain.HistoricoBusca;
import br.lanvevo.db.SqlUtils;
import br.lanvevo.fragment.BaseFragment;
import br.lanvevo.task.BaseTask;
import br.lanvevo.task.Task;
import br.lanvevo.utils.ListUtils;

import java.util.List;

public class SearchFragment extends BaseFragment {

    public static final int MAX_ROWS = 15;
    public static final int PAGE = 0;
    /**
     * Android's CursorAdapter requires the _id column; the second column carries the text that is
     * shown and read back on click.
     */
    private final String[] HISTORICO_CURSOR_COLUMNS = {BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1};
    private MenuItem notificationItem;
    private MenuItem searchItem;
    private SearchView searchView;
    private HistoricoBuscaAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        searchItem = menu.findItem(R.id.menu_search);
        notificationItem = menu.findItem(R.id.menu_notification);
        searchView = (SearchView) searchItem.getActionView();
        // setupSearchView needs the inflated item's action view, so it has to run after the menu
        // is inflated here.
        setupSearchView(searchView);
    }

    private void setupSearchView(SearchView sv) {
        sv.setQueryHint(getText(R.string.buscar));

        AutoCompleteTextView searchTextView = sv.findViewById(R.id.search_src_text);
        searchTextView.setThreshold(0);
        searchTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.branco));
        searchTextView.setHintTextColor(ContextCompat.getColor(getContext(), R.color.branco));

        View dropDownAnchor = sv.findViewById(searchTextView.getDropDownAnchor());
        if (dropDownAnchor != null) {
            dropDownAnchor.addOnLayoutChangeListener(setLayoutSearchView(searchTextView));
        }

        sv.setOnQueryTextListener(queryTextListener());
        sv.setOnSuggestionListener(suggestionListener());
        sv.setOnQueryTextFocusChangeListener(onFocusChange());
    }

    private SearchView.OnQueryTextListener queryTextListener() {
        return new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                startTaskOffline(taskShowBuscaActivity(query));
                return true;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                showSearchSuggestion();
                // Returning false keeps SearchView's default behaviour. The suggestion cursor is
                // rebuilt from the database on every keystroke, whatever the text is.
                return false;
            }
        };
    }

    private SearchView.OnSuggestionListener suggestionListener() {
        return new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // The row at the clicked position is a cursor over the MatrixCursor built in
                // showSearchSuggestion, so SUGGEST_COLUMN_TEXT_1 holds the stored titulo.
                Cursor cursor = (Cursor)adapter.getItem(position);
                String txt = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));

                startTaskOffline(taskShowBuscaActivity(txt));
                return true;
            }
        };
    }

    private Task taskShowBuscaActivity(final String query) {
        return new BaseTask() {
            @Override
            public void execute() throws Exception {
                // History is written and analytics are sent in execute. updateView then closes the
                // search box and opens BuscaActivity, which reads the key "query".
                updateHistorico(query);
                gaSearch(query);
            }

            @Override
            public void updateView() {
                closeSearchView();
                Bundle bundle = new Bundle();
                bundle.putString("query", query);
                show(BuscaActivity.class, bundle);
            }
        };
    }

    private void closeSearchView() {
        if (searchItem != null) {
            MenuItemCompat.collapseActionView(searchItem);
        }
    }

    private void gaSearch(String query) {
        trackEvent(getString(R.string.ga_category_adamabook), getString(R.string.ga_action_buscar), query);
        BaseActivity baseActivity = (BaseActivity)getActivity();
        baseActivity.trackScreenView(getString(R.string.ga_screenview_resultado_busca, query));
    }

    // Re-saves an existing entry so it becomes the most recent one
    private void updateHistorico(final String query) {
        // When the query is already stored, its row is deleted by id and a new row is saved with
        // the stored text, so repeating a stored search replaces its row instead of adding
        // another.
        HistoricoBusca found = HistoricoBusca.containsHistorico(query);
        HistoricoBusca h = new HistoricoBusca();
        if (found == null) {
            h.titulo = query;
            h.save();
        } else {
            SqlUtils.delete(HistoricoBusca.class, found.id);
            h.titulo = found.titulo;
            h.save();
        }
    }

    @NonNull
    private View.OnLayoutChangeListener setLayoutSearchView(final AutoCompleteTextView searchTextView) {
        return new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect displayRectangle = new Rect();
                android.view.Display display = getActivity().getWindowManager().getDefaultDisplay();
                display.getRectSize(displayRectangle);
                // Each layout change of the anchor resets the drop-down to the full display width.
                // For example, on a screen 1080 pixels wide the list becomes 1080 pixels wide,
                // spanning the screen rather than just the text field.
                int width = displayRectangle.width();
                searchTextView.setDropDownWidth(width);
            }
        };
    }

    @NonNull
    private View.OnFocusChangeListener onFocusChange() {
        return new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showSearchSuggestion();
                    // The notification item is hidden while the search box has focus. Once focus
                    // leaves, the item is shown again and the search collapses.
                    notificationItem.setVisible(false);
                } else {
                    closeSearchView();
                    notificationItem.setVisible(true);
                }
            }
        };
    }

    private void showSearchSuggestion() {
        MatrixCursor result = new MatrixCursor(HISTORICO_CURSOR_COLUMNS);
        // Ordering by "id desc" lists the highest ids first, and PAGE 0 with MAX_ROWS 15 limits
        // the result to the first 15 such rows.
        List<HistoricoBusca> all = SqlUtils.findAllOrderBy(HistoricoBusca.class, "id desc", PAGE, MAX_ROWS);
        // With no history the new cursor is discarded, and any previous adapter stays attached.
        if (ListUtils.isNotEmpty(all)) {

            for (HistoricoBusca item : all) {
                result.addRow(new String[]{item.id.toString(), item.titulo});
            }

            // The adapter is created once and later refilled with each new cursor, then set on the
            // SearchView every time.
            if (adapter == null) {
                adapter = new HistoricoBuscaAdapter(getContext(), result, true);
            } else {
                adapter.refill(getContext(), result);
            }
            searchView.setSuggestionsAdapter(adapter);
        }
    }
}
