package br.lanvevo.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import br.lanvevo.BaseApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A Session abstracts a persistence service. The main API is for storing and querying data.
 * 
 */
public class Session {

	public static boolean LOG_ON = BaseApplication.getInstance().isLogOn();
	private String idColumn = "id";
	private SQLiteDatabase db;

	public Session(SQLiteDatabase db) {
		this.db = db;
	}

	public Session(SQLiteDatabase db, String idField) {
		this.db = db;
		this.idColumn = idField;
	}

	/**
	 * Begin a transaction.
	 * 
	 * @return Transaction
	 */
	public Transaction beginTransaction() {
		return new Transaction(getSQLiteDatabase());
	}

	public void close() {
		if (db != null) {
			db.close();
		}
		db = null;
	}

	/**
	 * Every call routed through here throws once close() has run; close() itself can be called
	 * repeatedly.
	 */
	public SQLiteDatabase getSQLiteDatabase() {
		if (db == null) {
			throw new SQLException("Session is closed");
		}
		return db;
	}

	@SuppressWarnings({ "rawtypes" })
	public synchronized long save(Entity entity) {
		List<Class<? extends Entity>> domainClasses = BaseApplication.getInstance().getDatabaseHelper().getDomainClasses();

		boolean ok = false;
		for (Class clazz : domainClasses) {
			if (clazz.equals(entity.getClass())) {
				ok = true;
				break;
			}
		}

		if (!ok) {
			throw new IllegalArgumentException(
					"Adicione a classe [" + entity.getClass().getSimpleName() + ".class] no método getDomainClasses() do DatabaseHelper");
		}

		// Maps an entity to its known row id; it is also passed to the field copying.
		Map<Object, Long> entitiesMap = BaseApplication.getInstance().getDatabaseHelper().getEntitiesMap();

		List<Field> fields = ReflectionUtil.getFields(entity.getClass());

		ContentValues values = new ContentValues(fields.size());
		for (Field field : fields) {
			ReflectionUtil.setFieldValue(values, field, entity, entitiesMap);
		}

		// A known id overrides the field values, so the REPLACE below hits the existing row
		// instead of adding one.
		if (entitiesMap.containsKey(entity)) {
			values.put("id", entitiesMap.get(entity));
		}

		String table = SqlUtils.toSQLName(entity.getClass());
		// CONFLICT_REPLACE replaces a row whose key already exists. The returned row id, or -1 on
		// error, is then set on the entity.
		long id = db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		entity.setId(id);

		if (SqlUtils.LOG_ON) {
			log(entity.getClass().getSimpleName() + " saved : " + id);
		}

		return id;
	}

	private void log(String msg) {
		if (SqlUtils.LOG_ON) {
			SqlUtils.log(msg);
		}
	}

	/**
	 * Delete a Pojo by ID
	 * 
	 * @param entity
	 * @return number of rows deleted
	 */
	public synchronized int delete(Entity entity) {
		return delete(entity.getTableName(), entity.getId());
	}

	/**
	 * Select * from table
	 * 
	 * @param entityClass
	 * @return
	 */
	public synchronized <T extends Entity> List<T> findAll(Class<T> entityClass) {
		return SqlUtils.findAll(entityClass);
	}

	/**
	 * Returns an empty list when nothing matches. Any failure, including while closing the cursor,
	 * is rethrown as RuntimeException.
	 */
	public synchronized <T extends Entity> List<T> findAll(Class<T> entityClass, String selection, String[] selectionArgs, String sortOrder) {
		List<T> result = new ArrayList<T>();

		Cursor cursor = null;
		try {
			cursor = query(SqlUtils.toSQLName(entityClass), null, selection, selectionArgs, null, null, sortOrder);
			while (cursor.moveToNext()) {
				T object = SqlUtils.fill(cursor, entityClass);
				result.add(object);
			}
		} catch (IllegalStateException e) {
			throw new RuntimeException(e.getMessage(), e);
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (IllegalStateException e) {
					throw new RuntimeException(e.getMessage(), e);
				} catch (Exception e) {
					throw new RuntimeException(e.getMessage(), e);
				}
			}
		}
		return result;
	}

	public synchronized int delete(String table, Long id) {
		// Matches on idColumn, which is "id" unless the two-argument constructor set it.
		String whereClause = this.idColumn + "=?";
		// A null id binds the text "null".
		String[] whereArgs = { String.valueOf(id) };
		return db.delete(table, whereClause, whereArgs);
	}

	public synchronized Cursor query(String table) {
		return db.query(table, null, null, null, null, null, null, null);
	}

	public synchronized Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
		return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	/**
	 * Executa o SQL a apartir de um Resource de um arquivo texto (ex:
	 * R.raw.sql_file), usando o encode UTF-8
	 * 
	 * @param resourceId
	 */
	public synchronized void execSQL(int resourceId) {
		execSQL(resourceId, "UTF-8");
	}

	/**
	 * Executa a instrucao SQL a apartir de um Resource de um arquivo texto (ex:
	 * R.raw.sql_file)
	 * 
	 * Encode: ASCII ISO-8859-1 UTF-8 UTF-16BE UTF-16LE UTF-16 GB2312 Big5
	 * 
	 * @param res
	 * @param encode
	 */
	public synchronized void execSQL(int res, String encode) {
		SqlUtils.execSQL(db, res, encode);
	}

	/**
	 * Executa a lista de SQL's
	 * 
	 * @param sqls
	 */
	public synchronized void execSQL(List<String> sqls) {
		SqlUtils.execSQL(db, sqls);
	}

	public synchronized void execSQL(String sql) {
		SqlUtils.execSQL(db, sql);
	}

	public synchronized void execSQL(String sql, Object[] bindArgs) {
		SqlUtils.execSQL(db, sql, bindArgs);
	}

	/**
	 * Retorna o valor numerico resultante da consulta.
	 * 
	 * Exemplo:
	 * 
	 * long n = execSQLCount("select count(distinct id) from clientes");
	 * 
	 * @param sql
	 * @return
	 */
	public synchronized long execSQLCount(String sql) {
		// simpleQueryForLong reads the first column of the first row; a query returning no rows
		// throws.
		SQLiteStatement statement = db.compileStatement(sql);
		long count = statement.simpleQueryForLong();
		statement.close();
		return count;
	}
}
