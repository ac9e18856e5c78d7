/*
 * Base SQLiteOpenHelper for the app's databases. It opens the database through the app-wide
 * context with a custom cursor factory, hands out Session wrappers over the writable database and
 * routes schema scripts to SqlUtils. Subclasses provide onCreate, onUpgrade and the list of entity
 * classes. It also owns a map from objects to Long values, exposed by getEntitiesMap.
 */
package br.lanvevo.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.LogUtil;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Super class DatabaseHelper - Utilizada para criar os bancos de dados
 * A implementacao de um DatabaseHelper deve implementa as classes:
 * <ul>
 * <li>{@link #onCreate(SQLiteDatabase)} - Use o metodo {@link #execScript(SQLiteDatabase, int, String)} para executar os SQLs</li>
 * <li>{@link #onUpgrade(SQLiteDatabase, int, int)} - Para atualizar as tabelas que mudaram de estrutura, basta editar o metodo e ir alterando conforme a estrutura anterior e a
 * versao</li>
 * <li>{@link #getDomainClasses()} - Retorne a lista de classes VO do seu projeto</li>
 * </ul>
 * 
 */
public abstract class DatabaseHelper extends SQLiteOpenHelper {
	public static final String TAG = SqlUtils.TAG;

	/**
	 * Instance flag for subclasses; this class never reads it.
	 */
	protected boolean LOG_ON = false;

	/**
	 * Hashtable synchronizes each call and rejects null keys or values with a
	 * NullPointerException.
	 */
	private Map<Object, Long> entitiesMap = new Hashtable<Object, Long>();
	
	
	public DatabaseHelper(String databaseName, int databaseVersion) {
		// Uses the global context from AndroidUtils, so it must be set before any helper is
		// constructed.
		super(AndroidUtils.getContext(), databaseName, new SqlCursorFactory(), databaseVersion);
	}

	public Session getSession() {
		// Opening or upgrading the database can fail; the error is logged and null returned, so
		// callers must check for null.
		try {
			SQLiteDatabase db = getWritableDatabase();
			return new Session(db);
		} catch (Exception e) {
			LogUtil.logError(TAG,"getSession error: " + e.getMessage(), e);
		}
		return null;
	}
	
	public SQLiteDatabase getSQLiteDatabase() {
		return getWritableDatabase();
	}

	public abstract List<Class<? extends Entity>> getDomainClasses();

	/*
	 * Aqui devem ficar o onCreate e onUpgrade obrigatoriamente
	 */

	@Override
	public abstract void onCreate(SQLiteDatabase db);

	@Override
	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	/**
	 * Executa o script SQL com a opcao informada.
	 */
	public synchronized void execScript(SQLiteDatabase db, int option, String sql) {
		SqlUtils.execSQL(db, option, sql);
	}

	/**
	 * Executa um SQL.
	 */
	public synchronized void execSQL(SQLiteDatabase db, String sql) {
		SqlUtils.execSQL(db, sql);
	}

	/**
	 * Fecha a sessao, se houver.
	 */
	public void close(Session session) {
		// Accepts null, so it can run in a finally block even when getSession returned null.
		if (session != null) {
			session.close();
		}
	}

	public Map<Object, Long> getEntitiesMap() {
		return entitiesMap;
	}
	
}
