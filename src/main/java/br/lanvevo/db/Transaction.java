/*
 * Wraps an SQLiteDatabase transaction begun in the constructor. Exactly one of commit or rollback
 * must follow, because each calls endTransaction once.
 */
package br.lanvevo.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * A transaction begun on creation; end it with commit() or rollback().
 */
public class Transaction {
	private final SQLiteDatabase db;

	public Transaction(SQLiteDatabase db) {
		this.db = db;
		db.beginTransaction();
	}

	public void commit() {
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	public void rollback() {
		// endTransaction without setTransactionSuccessful discards everything written since begin.
		db.endTransaction();
	}
}
