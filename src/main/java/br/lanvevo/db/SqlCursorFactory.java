/*
 * Creates the standard SQLite cursor for each query, first logging the query text whenever the
 * application's log flag is on.
 */
package br.lanvevo.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import br.lanvevo.BaseApplication;

public class SqlCursorFactory implements SQLiteDatabase.CursorFactory {

	@Override
	public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
		// The flag is read anew for each cursor rather than cached in a field.
		boolean logOn = BaseApplication.getInstance().isLogOn();
		if (logOn) {
			SqlUtils.log(query.toString());
		}
		return new SQLiteCursor(db, masterQuery, editTable, query);
	}

}
