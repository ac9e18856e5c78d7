/*
 * Walks every column of a SQLite cursor, either logging the column names or copying the current
 * row into ContentValues keyed by column name.
 */
package br.lanvevo.db;

import android.content.ContentValues;
import android.database.Cursor;

import br.lanvevo.utils.LogUtil;

/**
 * Utils para o Cursor do SQLite.
 */
public class CursorUtils {
	static final String CATEGORIA = "CursorUtils";

	/**
	 * Debuga todas as colunas de um cursor.
	 */
	public static void printColumns(Cursor c) {
		int columns = c.getColumnCount();
		for (int i = 0; i < columns; i++) {
			LogUtil.logI(CATEGORIA, "Coluna [" + i + "]: " + c.getColumnName(i));
		}
	}

	/**
	 * Retorna um ContentValues com os valores da linha atual do Cursor.
	 */
	public static ContentValues getContentValues(Cursor c) {
		ContentValues values = new ContentValues();

		int columns = c.getColumnCount();
		for (int i = 0; i < columns; i++) {
			String name = c.getColumnName(i);
			int index = c.getColumnIndex(name);
			// Every column is read as text, so numbers land in the ContentValues as strings; the
			// cursor must already be positioned on a row.
			String value = c.getString(index);
			values.put(name, value);
		}

		return values;
	}

}
