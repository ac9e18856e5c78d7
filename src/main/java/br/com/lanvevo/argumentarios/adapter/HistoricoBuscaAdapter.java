/*
 * Binds search-history cursor rows to a one-text item layout, reading the SUGGEST_COLUMN_TEXT_1
 * column of each row. refill swaps in a new cursor.
 */
package br.com.lanvevo.argumentarios.adapter;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import br.com.lanvevo.argumentarios.R;

public class HistoricoBuscaAdapter extends CursorAdapter {

    public HistoricoBuscaAdapter(Context context, Cursor cursor, boolean autoRequery) {
        super(context, cursor, autoRequery);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.adapter_historico_busca, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // getColumnIndex returns -1 for a missing column, and getString then throws, so the cursor
        // must contain this column.
        String body = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));

        // The cast requires adapter_historico_busca to have a LinearLayout as its root.
        LinearLayout layout = (LinearLayout) view;

        TextView tItem = layout.findViewById(R.id.item);
        tItem.setText(body);
    }

    public void refill(Context context, Cursor cursor) {
        // changeCursor closes the previous cursor, so callers must not keep using it.
        changeCursor(cursor);
    }
}
