/*
 * Bridges the app's entity classes and Android SQLite through static helpers. It turns Java class
 * and field names into SQL names, builds CREATE, DELETE and DROP statements for the domain classes
 * the DatabaseHelper lists, runs raw SQL, and saves and loads entities by reflection. Saving uses
 * insert-or-replace. Loading registers each new object with its row id in the helper's entities
 * map, which save consults, so a loaded object that is saved again replaces its own row. Methods
 * that fetch a database from the helper generally close it before returning, while
 * beginTransaction hands its database to the caller to finish with commit. Query and save
 * overloads that receive a SQLiteDatabase leave it open, and the execSQL and commit variants close
 * it only when their close flag is true.
 */
package br.lanvevo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import br.lanvevo.BaseApplication;
import br.lanvevo.utils.AndroidUtils;
import br.lanvevo.utils.IOUtils;
import br.lanvevo.utils.ListUtils;
import br.lanvevo.utils.LogUtil;
import br.lanvevo.utils.RawUtils;
import br.lanvevo.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Classe que faz a ponte entre a classe que acessa o banco e o SQLite
 * 
 */
public class SqlUtils {
	/**
	 * Read once when the class loads, so BaseApplication must already have its instance by the
	 * first use of SqlUtils.
	 */
	public static final String TAG = BaseApplication.getInstance().getTag() + "_sql";
	/**
	 * Not final, so logging can be switched at runtime. log and both logError methods check it
	 * again, so the extra checks at call sites only skip building the message; errors that execSQL
	 * and close send straight to LogUtil are logged whatever this flag says.
	 */
	public static boolean LOG_ON = BaseApplication.getInstance().isLogOn();

	/**
	 * Returns the first field, in the order ReflectionUtil.getFields gives, that is named id in
	 * any letter case, skipping fields marked Ignore and static fields. It returns null when
	 * getFields returns null or no such field exists. fill uses it to find which column holds the
	 * row id.
	 */
	public static Field getIdField(Class<? extends Entity> clazz){
		List<Field> fields = ReflectionUtil.getFields(clazz);
		if(fields != null){
			for (Field field : fields) {
				if (ReflectionUtil.isAnnotationPresent(field, Ignore.class)) {
					continue;
				}
				if (ReflectionUtil.isStatic(field)) {
					continue;
				}
				String nomeField = field.getName();
				if("id".equalsIgnoreCase(nomeField)){
					return field;
				}
			}
		}
		return null;
	}

	/**
	 * Builds a parenthesised SQL IN list from the entities' ids, e.g. ids 3, 7 and 9 give
	 * "(3,7,9)". An empty list gives "()", and a null id is written as the word null by string
	 * concatenation.
	 */
	public static String getIn(List<? extends Entity> entities) {
		String in = "(";
		for (int i = 0; i < entities.size(); i++) {
			if(i>0){
				in += ",";
			}
			in += entities.get(i).getId();
		}
		in += ")";
		return in;
	}

	/**
	 * Same as getIn but from raw ids, e.g. [5, 8] gives "(5,8)". A null element throws
	 * NullPointerException at longValue.
	 */
	public static String getInIds(List<Long> ids) {
		String in = "(";
		for (int i = 0; i < ids.size(); i++) {
			if(i>0){
				in += ",";
			}
			in += ids.get(i).longValue();
		}
		in += ")";
		return in;
	}

	/**
	 * Writes only when LOG_ON is set; it shows which names a cursor exposes, which matters because
	 * toMap and fill look columns up by name.
	 */
	public static void printColumns(Cursor c) {
		int columnCount = c.getColumnCount();
		for (int i = 0; i < columnCount; i++) {
			String cn = c.getColumnName(i);
			if(LOG_ON){
				log("Coluna ["+i+"]: "+ cn);
			}
		}
	}

	/**
	 * Gera um Map<column,value> do cursor.
	 * 	
	 * @param c
	 * @return
	 */
	public static Map<String, String> toMap(Cursor c) {
		// Values are read with getString, so numbers come back as their text form, and two columns
		// sharing a name end up as a single key.
		Map<String, String> map = new HashMap<String, String>();

		int columnCount = c.getColumnCount();
		for (int i = 0; i < columnCount; i++) {
			String cn = c.getColumnName(i);
			map.put(cn, c.getString(c.getColumnIndex(cn)));
		}

		return map;
	}

	/**
	 * Executa um arquivo sql passado por parametro.
	 * 
	 * @param resId
	 * @param charset
	 */
	public static void execSQL(int resId, String charset) {

		// Runs the resource on the helper's database and closes it when done, unlike the overload
		// that takes a database.
		SQLiteDatabase db = BaseApplication.getInstance().getDatabaseHelper().getSQLiteDatabase();
		
		execSQL(db, resId, charset,true);
	}
	
	public static void execSQL(SQLiteDatabase db, int resId, String charset) {
		// The caller keeps ownership of db, and it stays open afterwards.
		execSQL(db, resId, charset,false);
	}
	
	private static synchronized void execSQL(SQLiteDatabase db, int resId, String charset, boolean close) {
		// Each string RawUtils.readLines returns is run as its own statement, and blank strings or
		// strings starting with -- are skipped further down.
		List<String> lines = RawUtils.readLines(getContext(), resId, charset);
		// Like a list of SQL: the database is closed once, after the last line.
		execSQL(db, lines, close);
	}

	/**
	 * Executa uma lista de sql passada por parametro.
	 * 
	 * @param listSql
	 */
	public static synchronized void execSQL(List<String> listSql) {
		// Same as the db overload but on the helper's database, which is closed once all
		// statements have run or one has failed.
		SQLiteDatabase db = BaseApplication.getInstance().getDatabaseHelper().getSQLiteDatabase();
		execSQL(db, listSql, true);
	}
	
	public static synchronized void execSQL(SQLiteDatabase db, List<String> listSql) {
		execSQL(db, listSql, false);
	}
	
	/**
	 * This method opens no transaction, so when one statement throws, the earlier ones stay
	 * applied and the rest are not run. The finally still closes the database when close is set.
	 */
	private static synchronized void execSQL(SQLiteDatabase db, List<String> listSql, boolean close) {
		if (listSql != null) {
			try {
				for (String sql : listSql) {
					// close is false here so the database stays open for the next statement, and
					// the single close happens in the finally below.
					execSQL(db,sql,false);
				}
			} finally {
				if (close) {
					close(db);
				}
			}
		}
	}

	/**
	 * Executa uma instrução SQL especificada não é uma consulta SELECT ou qualquer outra SQL instrução que retorna dados.
	 * 
	 * @param sql
	 */
	public static void execSQL(String sql) {
		// Closes the helper database after the one statement, even when it fails.
		SQLiteDatabase db = BaseApplication.getInstance().getDatabaseHelper().getSQLiteDatabase();
		execSQL(db, sql, true);
	}

	public static void execSQL(String sql, Object... args) {
		// The args are bound by SQLiteDatabase.execSQL, so values travel separately from the SQL
		// text, and the database is closed afterwards.
		SQLiteDatabase db = BaseApplication.getInstance().getDatabaseHelper().getSQLiteDatabase();
		execSQL(db, sql, true, args);
	}
	/**
	 * Executa uma instrução SQL especificada não é uma consulta SELECT ou qualquer outra SQL instrução que retorna dados.
	 * 
	 * @param sql
	 */
	public static synchronized void execSQL(SQLiteDatabase db, String sql) {
		execSQL(db, sql, false);
	}
	
	private static synchronized void execSQL(SQLiteDatabase db, String sql, boolean close) {
		// Empty strings and statements whose trimmed text starts with -- are skipped, which lets
		// script files hold comment lines; in that case the database is neither used nor closed.
		if(StringUtils.isNotEmpty(sql) && !sql.trim().startsWith("--")) {
			try {
				if(LOG_ON) log("execSQL: "+sql);
				db.execSQL(sql);
			}  catch (SQLException e) {
				// The failure is logged whatever LOG_ON says and then rethrown, so callers still
				// see it.
				LogUtil.logError(TAG, "execSQL SQLException: " + e.getMessage(), e);
				throw e;
			} finally {
				if(close){
					close(db);
				}
			}
		}
	}
	
	private static synchronized void execSQL(SQLiteDatabase db, String sql, boolean close, Object... args) {
		// Uses the same filtering as the plain overload, and a skipped statement ignores its args.
		if (StringUtils.isNotEmpty(sql) && !sql.trim().startsWith("--")) {
			try {
				if (LOG_ON) log("execSQL: " + sql);

				db.execSQL(sql, args);
			} catch (SQLException e) {
				LogUtil.logError(TAG, "execSQL SQLException: " + e.getMessage(), e);
				throw e;
			} finally {
				if (close) {
					close(db);
				}
			}
		}
	}

	/**
	 * Executa uma instrução SQL especificada não é uma consulta SELECT ou qualquer outra instrução SQL que retorna dados, escapa da string de argumentos. É muito recomendado fornecer argumentos desta forma para evitar o risco de injeção de SQL. Suportado por
	 * tipos de dados: NULL, INTEGER, REAL (double), CHARACTER (String), BLOB (byte []).
	 * 
	 * @param sql
	 */
	public static synchronized void execSQL(SQLiteDatabase db, String sql, Object[] args) {
		execSQL(db,sql,args,false);
	}
	
	public static synchronized void execSQL(SQLiteDatabase db, String sql, Object[] args, boolean close) {
		// Unlike the private overloads, only null is skipped here; empty text and lines starting
		// with -- are passed on to SQLite.
		if(sql == null){
			return;
		}
		
		if(LOG_ON){
			log("execSQL args ["+args+"]: "+sql);
		}
		
		try {
			db.execSQL(sql, args);
		}  catch (SQLException e) {
			// Only the SQL text is logged on failure, not the exception, before it is rethrown.
			LogUtil.logError(TAG, "execSQL SQLException: "+sql);
			throw e;
		} finally {
			if(close){
				close(db);
			}
		}
	}

	/**
	 * Messages go to LogUtil under TAG and are dropped while LOG_ON is false.
	 */
	public static void log(String msg) {
		if (LOG_ON) {
			LogUtil.log(TAG, msg);
		}
	}

	public static void logError(String msg) {
		if (LOG_ON) {
			LogUtil.logError(TAG, msg);
		}
	}

	public static void logError(String msg, Exception e) {
		if (LOG_ON) {
			LogUtil.logError(TAG, msg, e);
		}
	}

	/**
	 * Supplies the context that RawUtils needs to read raw resources.
	 */
	public static Context getContext() {
		return AndroidUtils.getContext();
	}

	/**
	 * Fechar banco de dados.
	 * 
	 * @param db
	 */
	public static void close(SQLiteDatabase db) {
		// Null-safe. A SQLException from close is logged and swallowed, so it does not replace an
		// exception already propagating through the finally blocks that call this.
		if (db != null) {
			try {
				db.close();
			} catch (SQLException e) {
				LogUtil.logError(TAG, "Db.close: " + e.getMessage());
			}
		}
	}

	/**
	 * Fechar Cursor.
	 * 
	 * @param c
	 */
	public static void close(Cursor c) {
		// Same null check and SQLException handling as the database close.
		if (c != null) {
			try {
				c.close();
			} catch (SQLException e) {
				LogUtil.logError(TAG, "Cursor.close: " + e.getMessage());
			}
		}
	}

	/**
	 * Converte o nome java em nome válido para SQL.
	 * 
	 * @param name
	 * @return
	 */
	public static String toSQLName(String name) {
		// _id in any case maps to lowercase _id, the usual Android row id column; every other name
		// becomes upper snake case.
		if (name.equalsIgnoreCase("_id"))
			return "_id";

		StringBuilder result = new StringBuilder();

		char[] chars = name.toCharArray();
		for (int n = 0; n < chars.length; n++) {
			// before and after are 0 at the ends of the name, and since 0 is neither letter nor
			// digit, the boundary tests below treat an edge as having no neighbour.
			char before = n > 0 ? chars[n - 1] : 0;
			char current = chars[n];
			char after = n < chars.length - 1 ? chars[n + 1] : 0;

			boolean first = n == 0;

			// Traces: userName gives USER_NAME, since N follows lowercase r; HTTPServer gives
			// HTTP_SERVER, since S sits between uppercase P and lowercase e; item2Name gives
			// ITEM2_NAME. Underscores are kept, the first character, lowercase letters and digits
			// are uppercased, and after the first position any other character, such as $, is
			// dropped.
			if (current == '_') {
				result.append(current);
			} else if (first || Character.isLowerCase(current) || Character.isDigit(current)) {
				result.append(Character.toUpperCase(current));
			} else if (Character.isUpperCase(current)) {
				if (Character.isLetterOrDigit(before)) {
					if (Character.isLowerCase(before)) {
						result.append('_').append(current);
					} else if (after > 0 && Character.isLowerCase(after)) {
						result.append('_').append(current);
					} else {
						result.append(current);
					}
				} else {
					result.append(current);
				}
			}
		}

		return result.toString();
	}

	/**
	 * Convetor o nome java em nome válido para SQL.
	 * 
	 * @param f
	 * @return
	 */
	public static String toSQLName(Field f) {
		// A Column annotation's name is used verbatim, without upper snake conversion, which
		// matches what getSqlCreateTable writes for that field.
		if (f.isAnnotationPresent(Column.class)) {
			Column column = f.getAnnotation(Column.class);
			return column.name();
		}
		return toSQLName(f.getName());
	}

	/**
	 * Convetor o nome java em nome válido para SQL.
	 * 
	 * @param clazz
	 * @return
	 */
	public static String toSQLName(Class<?> clazz) {
		// The Table name wins unless it is left as the empty string, e.g. a class UserProfile with
		// no name gives USER_PROFILE.
		if (clazz.isAnnotationPresent(Table.class)) {
			Table table = clazz.getAnnotation(Table.class);
			if ("".equals(table.name())) {
				return toSQLName(clazz.getSimpleName());
			} else {
				return table.name();
			}
		} else {
			return toSQLName(clazz.getSimpleName());
		}
	}

	/**
	 * Imprime no log o SQL de criação de todas as tabelas.
	 */
	public static void printSqlCreateDatabase() {
		// The statements are built only when logging is on, since getSqlCreateDatabase reflects
		// over every domain class.
		if (LOG_ON) {
			log("--- SqlUtils createTables --- ");
			List<String> sqls = SqlUtils.getSqlCreateDatabase();
			for (String sql : sqls) {
				log(sql);
			}
			log("----------------- ");
		}
	}

	/**
	 * Imprime no log o SQL de drop de todas as tabelas.
	 */
	public static void printSqlDropDatabase() {
		if (LOG_ON) {
			log("--- SqlUtils dropTables --- ");
			List<String> sqls = SqlUtils.getSqlDropDatabase();
			for (String sql : sqls) {
				log(sql);
			}
			log("----------------- ");
		}
	}

	/**
	 * Produces one CREATE TABLE per class from the helper's getDomainClasses, in that list's
	 * order. No IF NOT EXISTS is added, so running them against existing tables fails.
	 */
	public static List<String> getSqlCreateDatabase() {
		List<String> sqls = new ArrayList<String>();
		DatabaseHelper databaseHelper = BaseApplication.getInstance().getDatabaseHelper();
		List<Class<? extends Entity>> entities = databaseHelper.getDomainClasses();
		for (Class<? extends Entity> entity : entities) {
			String sql = getSqlCreateTable(entity);
			sqls.add(sql);
		}

		return sqls;
	}
	
	/**
	 * Empties every domain table but keeps the schema. AUTOINCREMENT ids keep counting from where
	 * they were, because sqlite_sequence is left untouched.
	 */
	public static List<String> getSqlDeleteAllTables() {
		List<String> sqls = new ArrayList<String>();
		DatabaseHelper databaseHelper = BaseApplication.getInstance().getDatabaseHelper();
		List<Class<? extends Entity>> entities = databaseHelper.getDomainClasses();
		for (Class<? extends Entity> entity : entities) {
			String tabela = SqlUtils.toSQLName(entity);
			sqls.add("DELETE FROM "+tabela);
		}

		return sqls;
	}

	/**
	 * IF EXISTS lets the list run on a database where some tables were never created.
	 */
	public static List<String> getSqlDropDatabase() {
		List<String> sqls = new ArrayList<String>();
		DatabaseHelper databaseHelper = BaseApplication.getInstance().getDatabaseHelper();
		List<Class<? extends Entity>> entities = databaseHelper.getDomainClasses();
		for (Class<? extends Entity> entity : entities) {
			String tabela = SqlUtils.toSQLName(entity);
			sqls.add("DROP TABLE IF EXISTS " + tabela);
		}

		return sqls;
	}

	/**
	 * Unlike getSqlDropDatabase this has no IF EXISTS, so it fails when the table is missing.
	 */
	public static String getSqlDropTable(Class<?> clazz) {
		String tabela = SqlUtils.toSQLName(clazz);
		return "drop table " + tabela;
	}

	public static String getSqlCreateTable(Class<?> clazz) {
		// The table always begins with an ID INTEGER PRIMARY KEY AUTOINCREMENT column, and fields
		// are then appended in getFields order as ", NAME TYPE". For example, a field firstName
		// annotated NotNull adds ", FIRST_NAME <its type> NOT NULL".
		List<Field> fields = ReflectionUtil.getFields(clazz);

		String tabela = SqlUtils.toSQLName(clazz);

		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ").append(tabela);

		sql.append(" ( ID INTEGER PRIMARY KEY AUTOINCREMENT ");

		for (Field field : fields) {
			String nomeCampo = toSQLName(field);
			String sqlType = QueryBuilder.getColumnType(field.getType());

			// Fields whose Java type QueryBuilder maps to no column type are left out of the
			// table. Any field whose SQL name is id in any case is skipped too, because ID is
			// already declared above.
			if (sqlType == null) {
				continue;
			}
			if (nomeCampo.equalsIgnoreCase("Id")) {
				continue;
			}

			// With a Column annotation, its name, notNull and unique settings decide the column.
			// Without it, the converted field name and the NotNull and Unique annotations do the
			// same job.
			if (field.isAnnotationPresent(Column.class)) {
				Column column = field.getAnnotation(Column.class);
				String name = column.name();
				boolean notNull = column.notNull();

				sql.append(", ");
				sql.append(name).append(" ");
				sql.append(sqlType);

				if (notNull) {
					// When the type text ends with " NULL", those five characters just appended
					// are removed before NOT NULL is added, so a type of the form X NULL ends as X
					// NOT NULL.
					if (sqlType.endsWith(" NULL")) {
						int end = sql.length();
						sql.delete(end - 5, end);
					}

					sql.append(" NOT NULL");
				}

				boolean unique = column.unique();
				if (unique) {
					sql.append(" UNIQUE");
				}
			} else {
				sql.append(", ");
				sql.append(nomeCampo).append(" ");
				sql.append(sqlType);

				if (field.isAnnotationPresent(NotNull.class)) {
					if (sqlType.endsWith(" NULL")) {
						int end = sql.length();
						sql.delete(end - 5, end);
					}

					sql.append(" NOT NULL");
				}

				if (field.isAnnotationPresent(Unique.class)) {
					sql.append(" UNIQUE");
				}
			}
		}

		sql.append(" ) ");

		String create = sql.toString();
		if (StringUtils.isEmpty(create)) {
			create = null;
		}
		return create;
	}

	/**
	 * 
	 * @param entityClass
	 */
	public static <T extends Entity> void printTable(Class<T> entityClass) {
		// Reads the whole table through findAll and logs each row as its id followed by the
		// entity's toString.
		if (LOG_ON) {
			log("--- SqlUtils printTable [" + SqlUtils.toSQLName(entityClass) + "] --- ");

			List<T> list = SqlUtils.findAll(entityClass);
			for (Entity item : list) {

				String id = "";
				Long _id = null;
				if ((_id = item.getId()) != null) {
					id = _id.toString();
					id = StringUtils.leftPad(id, 5, "");
				}
				String s = "[" + id + "] > " + item;
				log(s);

			}
			log("----------------- ");
		}
	}

	public static void printDatabase() {
		if (LOG_ON) {
			log("##### START SqlUtils printDatabase ##### ");
			// Prints each domain table in getDomainClasses order, with findAll opening and closing
			// a database per table.
			List<Class<? extends Entity>> entityClasses = BaseApplication.getInstance().getDatabaseHelper().getDomainClasses();
			for (Class<? extends Entity> clazz : entityClasses) {
				SqlUtils.printTable(clazz);
			}
			log("##### END SqlUtils printDatabase ##### ");
		}

	}

	/**
	 * Uses getSQLiteDatabase, not getDatabase. The returned handle stays open and in a transaction
	 * until commit is called with it.
	 */
	public static SQLiteDatabase beginTransaction() {
		SQLiteDatabase db = BaseApplication.getInstance().getDatabaseHelper().getSQLiteDatabase();
		db.beginTransaction();
		return db;
	}

	public static void commit(SQLiteDatabase db, boolean close) {
		if (db != null) {
			// Marking success before endTransaction is what makes the transaction commit; to roll
			// back, a caller calls endTransaction on the handle without this method.
			db.setTransactionSuccessful();
			db.endTransaction();

			if (close) {
				SqlUtils.close(db);
			}
		}
	}

	/**
	 * Popula uma tabela(entidade) com dados do CSV.
	 * 
	 * @param tabela
	 * @param file
	 */
	public static <T extends Entity> boolean importDataFromCSV(String tabela, File file) {
		// A null or missing file returns false without opening the database; otherwise the result
		// is true or an exception.
		if (file == null || !file.exists()) {
			return false;
		}
		boolean result = true;

		SQLiteDatabase db = BaseApplication.getInstance().getDatabaseHelper().getSQLiteDatabase();
		FileInputStream fis = null;
		InputStreamReader isr = null;
		BufferedReader br = null;
		String line = null;
		try {
			// Text is decoded with the platform default charset, since no charset is given to the
			// reader.
			fis = new FileInputStream(file);
			isr = new InputStreamReader(fis);
			br = new BufferedReader(isr);
			// colunas holds the header row's names in file order.
			List<String> colunas = new ArrayList<String>();
			db.beginTransaction();

			int i = 0;
			while ((line = br.readLine()) != null) {
				// split drops trailing empty fields, so with header ID;NOME;IDADE the row 1;Ana;
				// yields two values and IDADE is stored as null. Values beyond the header's width
				// are ignored.
				String[] dados = line.split(";");

				ContentValues cv = new ContentValues();

				// The first line is the header and inserts nothing.
				if (i == 0) {
					for (int j = 0; j < dados.length; j++) {
						colunas.add(dados[j]);
					}
				} else {
					for (int j = 0; j < colunas.size(); j++) {
						if (dados.length <= j) {
							cv.putNull(colunas.get(j));
						} else {
							String dado = dados[j];
							cv.put(colunas.get(j), dado);
						}
					}

					// Values go in as text. The return value is ignored, and SQLiteDatabase.insert
					// reports a failed row by returning -1 rather than throwing, so the loop moves
					// on to the next line.
					db.insert(tabela, null, cv);
				}

				i++;
			}
			// Reached only after every line is read. An exception before this point leaves the
			// transaction unmarked, so endTransaction in the finally rolls back every row.
			db.setTransactionSuccessful();
			IOUtils.closeQuietly(fis);

		} catch (SQLException e) {
			LogUtil.logError(e.getMessage(), e);
			throw e;
		} catch (Exception e) {
			LogUtil.logError(e.getMessage(), e);
			// Non-SQL failures, such as I/O errors, are rethrown as SQLException carrying the
			// original class and message.
			throw new SQLException(e.getClass() + ":" + e.getMessage());
		} finally {
			try {
				db.endTransaction();
			} catch (Exception e) {
				LogUtil.logError(e.getMessage(), e);
			}
			try {
				// The helper's database is closed on every path.
				db.close();				
			} catch (Exception e) {
				LogUtil.logError(e.getMessage(), e);
			}
		}

		return result;
	}

	/**
	 * Converte uma lista de long em texto para query.
	 * 	
	 * @param lista
	 * @return
	 */
	public static String toSQLIn(List<Long> lista) {
		// Builds a comma list without parentheses, e.g. [4, 9] gives "4,9", unlike getInIds, which
		// wraps it. An empty list gives "", and a null element is written as null.
		StringBuffer in = new StringBuffer();
		boolean first = true;
		for (Long id : lista) {
			if (!first) {
				in.append(",");
			}
			in.append(id);
			first = false;
		}

		return in.toString();
	}

	public static String getSqlLimit(int offset, int total) {
		// offset is a 0-based page number, not a row offset: page 2 with total 10 gives "20,10",
		// which SQLite reads as skip 20 rows and take 10.
		return (offset * total) + "," + total;
	}

	public static boolean exists(String sql, Object... args) {
		// True when the first column of the first row is above zero, so sql should be a
		// count-style query.
		return queryCount(sql, args) > 0L;
	}

	public static long queryCount(String sql, Object... args) {
		// Reads column 0 of the first row as a long, and no rows leave count at 0. It uses
		// getWritableDatabase and closes it afterwards.
		long count = 0;
		SQLiteDatabase db = getDatabase();
		try {
			Cursor c = db.rawQuery(sql, getStringArgs(args));
			try {
				if (c.moveToNext()) {
					count = c.getLong(0);
				}
			} catch (SQLException e) {
				LogUtil.logError(TAG, e.getMessage(),e);
				throw e;
			} finally {
				SqlUtils.close(c);
			}
		} finally {
			SqlUtils.close(db);
		}
		return count;
	}

	public static String[] getStringArgs(Object[] args) {
		// Null or empty args give an empty array. Non-null values are converted with toString and
		// null elements stay null, e.g. [5, "a", null] gives ["5", "a", null].
		if(args == null || args.length == 0){
			return new String[]{};
		}

		String[] stringArgs = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			Object o = args[i];
			if (o != null) {
				if (o instanceof String) {
					stringArgs[i] = (String) o;
				} else {
					stringArgs[i] = o.toString();
				}
			}
		}
		return stringArgs;
	}

	/**
	 * Verifica se uma tabela existe no banco.
	 * 	
	 * @param tablename
	 * @return
	 */
	public static boolean tableExists(String tablename) {
		// Closes the helper database afterwards, whereas the db overload leaves its caller's
		// database open.
		SQLiteDatabase db = BaseApplication.getInstance().getDatabaseHelper().getSQLiteDatabase();
		try {
			return tableExists(db, tablename);
		} catch (SQLException e) {
			LogUtil.logError(e.getMessage(),e);
			throw e;
		}finally{
			close(db);
		}
	}
	
	public static boolean tableExists(SQLiteDatabase db, String tablename) {
		try {
			// tbl_name is compared with SQLite's default case-sensitive text comparison, so a name
			// must be spelled exactly as created; for derived names that means the upper snake
			// form from toSQLName.
			Cursor cursor = db.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{String.valueOf(tablename)});
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					SqlUtils.close(cursor);
					return true;
				}
				SqlUtils.close(cursor);
			}
			return false;
		} catch (SQLException e) {
			LogUtil.logError(e.getMessage(),e);
			throw e;
		}
	}

	public static <T extends Entity> void saveInTx(T... entities) {
		List<T> list = Arrays.asList(entities);
		saveInTx(list);
	}

	public static <T extends Entity> void saveInTx(Collection<T> entities) {
		saveInTx(null, entities);
	}

	public static <T extends Entity> void saveInTx(SQLiteDatabase db, Collection<T> entities) {
		// Null or empty input returns before any database is opened.
		if (entities == null || entities.isEmpty()) {
			return;
		}
		
		boolean close=false;
		List<Long> oldIds = new ArrayList<Long>();
		// Without a caller database, this method owns one: it opens it, wraps every save in one
		// transaction, and closes it at the end. With a caller database, no transaction is begun
		// here and ids are not restored on failure, so the caller manages both.
		if(db == null){
			db = getDatabase(); 
			close=true;
		}

		try {
			if (close) {
				db.beginTransaction();
				db.setLockingEnabled(false);
			}

			String tabela = null;
			List<Long> ids = new ArrayList<Long>();
			for (T entity : entities) {
				if (tabela == null) {
					tabela = entity.getClass().getSimpleName();
				}
				// oldIds follows the same iteration order as the restore loop below, which pairs
				// entities with their prior ids by position.
				oldIds.add(entity.getId());
				// Passing false turns off the per-entity log line in save.
				long id = save(db, entity,false);
				ids.add(id);
			}

			if (close) {
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			// The exception is logged and rethrown, so the caller knows the batch failed. On an owned
			// transaction setTransactionSuccessful is skipped, so endTransaction rolls back every save
			// in the batch, and each entity gets back the id it had before.
			SqlUtils.logError("saveInTx: Error in saving in transaction " + e.getMessage(), e);
			if (close) {
				int i = 0;
				for (T entity : entities) {
					if (i < oldIds.size()) {
						entity.setId(oldIds.get(i++));
					}
				}
			}
			throw e;
		} finally {
			if (close) {
				db.endTransaction();
				db.setLockingEnabled(true);
				db.close();
			}
		}
	}

	/**
	 * The database is always closed afterwards. onCloseCloseDb is passed on and only decides
	 * whether save logs the stored id.
	 */
	public static <T extends Entity> long save(T entity, boolean onCloseCloseDb) {

		SQLiteDatabase db = getDatabase();
		try {
			return save(db, entity,onCloseCloseDb);
		} finally {
			close(db);
		}
	}

	public static <T extends Entity> long save(SQLiteDatabase db, T entity, boolean onCloseCloseDb) {

		// verifica se esta classe está no método getDomainClasses
		boolean exists = false;

		// Only an exact class match counts, so a subclass of a listed domain class is also
		// rejected with IllegalArgumentException.
		List<Class<? extends Entity>> classes = BaseApplication.getInstance().getDatabaseHelper().getDomainClasses();
		for (Class<? extends Entity> clazz : classes) {
			if (clazz.equals(entity.getClass())) {
				exists = true;
				break;
			}
		}
		if (!exists) {
			throw new IllegalArgumentException("Adicione a classe [" + entity.getClass().getSimpleName() + ".class] no método getDomainClasses() do DatabaseHelper");
		}

		// Sql Insert/Update
		
		Map<Object, Long> entities = BaseApplication.getInstance().getDatabaseHelper().getEntitiesMap();

		// ReflectionUtil.setFieldValue fills cv from each field, given the helper's entities map.
		List<Field> fields = ReflectionUtil.getFields(entity.getClass());
		ContentValues cv = new ContentValues(fields.size());
		for (Field field : fields) {
			ReflectionUtil.setFieldValue(cv, field, entity,entities);
		}
		
		// Entities loaded by fill are registered in this map with their row id. Putting that id
		// makes the replace below overwrite the existing row; otherwise the id, if any, is
		// whatever setFieldValue put in cv.
		if(entities.containsKey(entity)){
			cv.put("id", entities.get(entity));
		}

		String tabela = SqlUtils.toSQLName(entity.getClass());
		// CONFLICT_REPLACE deletes any row that clashes on the primary key or on a UNIQUE column
		// and then inserts this one, so a UNIQUE clash can remove a row that has another id.
		Long id = db.insertWithOnConflict(tabela, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
		
		entity.setId(id);
		
		if(onCloseCloseDb){
			if(LOG_ON) log(entity.getClass().getSimpleName()+ " saved: "+id);
		}
		
		return id;
	}

	/**
	 * Verifica se a tabela existe pelo tbl_name.
	 * @param entityClass
	 * @return
	 */
	public static boolean tableExists(Class<? extends Entity> entityClass) {
		return tableExists(SqlUtils.toSQLName(entityClass));
	}

	/**
	 * The result includes SQLite's own tables such as sqlite_sequence, which exists once any table
	 * uses AUTOINCREMENT, as the ID column from getSqlCreateTable does.
	 */
	public static List<String> getTables() {
		List<String> list = new ArrayList<String>();
		SQLiteDatabase db = getDatabase();
		try {
			Cursor c = db.rawQuery("select DISTINCT tbl_name from sqlite_master where type='table'", null);
			try {
				while (c.moveToNext()) {
					Map<String, String> map = toMap(c);
					String tbl_name = map.get("tbl_name");
					list.add(tbl_name);
				}
			} catch (SQLException e) {
				LogUtil.logError(TAG, e.getMessage(),e);
				throw e;
			} finally {
				SqlUtils.close(c);
			}
		} finally {
			SqlUtils.close(db);
		}
		return list;
	}

	/**
	 * Runs raw SQL and maps each row with fill, so the SELECT must return the columns fill reads
	 * by name, including the id column. An exception while mapping is logged and swallowed, and
	 * the rows mapped before it are returned.
	 */
	public static <T extends Entity> List<T> query(Class<T> entityClass, String sql, Object... args) {
		List<T> list = new ArrayList<T>();
		SQLiteDatabase db = getDatabase();
		try {
			String[] stringArgs = getStringArgs(args);
			Cursor c = db.rawQuery(sql, stringArgs);
			try {
				while (c.moveToNext()) {
					T entity = fill(c, entityClass);
					list.add(entity);
				}
			} catch (Exception e){
				logError(e.getMessage(), e);
			}finally {
				c.close();
			}
		} finally {
			SqlUtils.close(db);
		}
		return list;
	}

	/**
	 * Each row becomes a String array in column order, read through getString. Unlike query,
	 * errors here are rethrown.
	 */
	public static List<String[]> queryList(String sql, Object... args) {
		List<String[]> list = new ArrayList<String[]>();
		SQLiteDatabase db = getDatabase();
		try {
			Cursor c = db.rawQuery(sql, getStringArgs(args));
			try {
				while (c.moveToNext()) {
					int columnCount = c.getColumnCount();
					String[] s = new String[c.getColumnCount()];
					for (int i = 0; i < columnCount; i++) {
						String cn = c.getColumnName(i);
						int index = c.getColumnIndex(cn);
						String value = c.getString(index);
						s[i] = value;
					}
					list.add(s);
				}
			} catch (SQLException e) {
				LogUtil.logError(TAG, e.getMessage(),e);
				throw e;
			} finally {
				SqlUtils.close(c);
			}
		} finally {
			SqlUtils.close(db);
		}
		return list;
	}

	/**
	 * Retorna os valores da primeira coluna de cada linha
	 * 
	 * @param sql
	 * @param args
	 * @return
	 */
	public static String[] queryFields(String sql, Object... args) {
		// Takes the first column of each row, and an empty result gives an empty array.
		List<String[]> list = queryList(sql, args);
		if(ListUtils.isEmpty(list)){
			return new String[]{};
		}
		
		String[] ids = new String[list.size()];
		int i = 0;
		for (String[] a : list) {
			String id = a[0];
			ids[i] = id;
			i++;
		}
		return ids;
	}

	public static Long[] queryFieldsAsLong(String sql, Object... args) {
		String[] f = queryFields(sql, args);
		if(f == null){
			return new Long[]{};
		}
		
		Long[] ids = new Long[f.length];
		int i = 0;
		for (String a : f) {
			// Each value must parse as a long, so a SQL NULL, which getString returns as null, or
			// non-numeric text throws NumberFormatException.
			Long id = Long.parseLong(a);
			ids[i] = id;
			i++;
		}
		return ids;
	}

	/**
	 * Retorna o primeiro campo da primeira linha da query
	 * 
	 * @param sql
	 * @param args
	 * @return
	 */
	public static String queryField(String sql, Object... args) {
		// Reads every row through queryList even though only the first is used, so adding LIMIT 1
		// to sql avoids loading more. It returns null when there are no rows.
		List<String[]> list = queryList(sql, args);
		if(ListUtils.isEmpty(list)){
			return null;
		}

		String[] a = list.get(0);
		if (a != null && a.length>0) {
			return a[0];
		}

		return null;
	}

	public static SQLiteDatabase getDatabase() {
		// Returns getWritableDatabase, whereas execSQL, tableExists, beginTransaction and
		// importDataFromCSV use the helper's getSQLiteDatabase; callers close what they get.
		return BaseApplication.getInstance().getDatabaseHelper().getWritableDatabase();
	}

	public static <T> int deleteAll(Class<T> entityClass) {
		return deleteAll(entityClass, null);
	}

	/**
	 * where is a SQL condition with ? placeholders filled from args in order, and a null where
	 * removes every row of the table.
	 */
	public static <T> int deleteAll(Class<T> entityClass, String where, Object... args) {
		int result = 0;

		SQLiteDatabase db = getDatabase();
		try {
			String tabela = SqlUtils.toSQLName(entityClass);
			String[] whereArgs = getStringArgs(args);
			result = db.delete(tabela, where, whereArgs);
		} finally {
			close(db);
		}

		return result;
	}
	
	/**
	 * Exclui linha do banco da classe e id passado.
	 * @param entityClass
	 * @param id
	 * @return
	 */
	public static <T> boolean delete(Class<T> entityClass, Long id) {
		// A null id returns false without opening the database.
		if(id == null){
			return false;
		}
		
		boolean result = false;

		SQLiteDatabase db = getDatabase();
		try {
			String tabela = SqlUtils.toSQLName(entityClass);
			String where = "id=?";
			String[] args = new String[]{id.toString()};
			result = db.delete(tabela, where, args) > 0;
		} finally {
			close(db);
		}

		return result;
	}

	/**
	 * Exclui linha do banco da entidade passada.
	 * @param entity
	 * @return
	 */
	public static <T extends Entity> boolean delete(T entity) {
		// A null entity returns false, and an entity whose id is null throws NullPointerException
		// at toString.
		if(entity == null){
			return false;
		}
		
		boolean result = false;

		SQLiteDatabase db = getDatabase();
		try {
			String tabela = SqlUtils.toSQLName(entity.getClass());
			String where = "id=?";
			String[] args = new String[]{entity.getId().toString()};
			result = db.delete(tabela, where, args) > 0;
		} finally {
			close(db);
		}

		return result;		
	}

	/**
	 * Obtém uma lista paginada da classe.
	 * 
	 * @param entityClass
	 * @param page
	 * @param total
	 * @return
	 */
	public static <T extends Entity> List<T> findAllByPage(Class<T> entityClass, int page, int total) {
		// page is 0-based: page 1 with total 20 gives LIMIT 20,20, the second block of 20 rows, in
		// whatever order SQLite returns them because no orderBy is given.
		String limit = SqlUtils.getSqlLimit(page, total);
		return findAll(entityClass, null, null, null, null, limit);
	}

	/**
	 * Obtém todos os registros da classe passada.
	 * 
	 * @param entityClass
	 * @return
	 */
	public static <T extends Entity> List<T> findAll(Class<T> entityClass) {
		return findAll(entityClass, null, null, null, null, null);
	}

	public static <T extends Entity> List<T> findAllOrderBy(Class<T> entityClass, String orderBy) {
		return findAll(entityClass,null,null,null,orderBy,null);
	}

	public static <T extends Entity> List<T> findAllOrderBy(Class<T> entityClass, String orderBy, int page, int total) {
		String limit = SqlUtils.getSqlLimit(page, total);
		return findAll(entityClass, null, null, null, orderBy, limit);
	}

	public static <T extends Entity> T get(Class<T> entityClass, Long entityId) {
		return findById(entityClass, entityId);
	}

	public static <T extends Entity> long count(Class<T> entityClass, Long id) {
		// The id is concatenated into the SQL, so a null id gives where id=null, which matches
		// nothing and counts 0.
		return SqlUtils.queryCount("select count(*) from "+SqlUtils.toSQLName(entityClass)+" where id="+id);
	}

	/**
	 * Obtém entidade da classe pelo id.
	 * 
	 * @param entityClass
	 * @param id
	 * @return
	 */
	public static <T extends Entity> T findById(Class<T> entityClass, Long id) {
		// The limit string "1" means at most one row is mapped, and the result is null when
		// nothing matches.
		List<T> list = SqlUtils.findAll(entityClass, "id=?", new String[]{String.valueOf(id)},null,null,"1");
		if(ListUtils.isEmpty(list)){
			return null;
		}
		
		return list.get(0);
	}

	public static <T extends Entity> T findById(Class<T> entityClass, Integer id) {
		// id is unboxed, so a null Integer throws NullPointerException.
		return findById(entityClass, Long.valueOf(id));
	}

	public static <T extends Entity> List<T> findById(Class<T> entityClass, String[] ids) {
		// Puts one placeholder per id from QueryBuilder.generatePlaceholders, bound in array
		// order.
		String where = "id IN ("+QueryBuilder.generatePlaceholders(ids.length)+")";
		return findAll(entityClass, where, ids);
	}
	
	/**
	 * Obtém a instancia de uma entidade da tabela baseado na chave/valor passado. Retorna sempre o primeiro registro encontrado.
	 * 
	 * @param field
	 * @param value
	 * @return
	 */
	public static <T extends Entity> T findBy(Class<T> entityClass, String field, Object value) {
		// field is used as the SQL column name as written, not passed through toSQLName, so it
		// must be the stored name such as USER_NAME rather than userName.
		List<T> list = SqlUtils.findAll(entityClass, field+"=?", value);
		if(ListUtils.isEmpty(list)){
			return null;
		}
		return list.get(0);
	}

	/**
	 * Obtém o primeiro registro.
	 * 
	 * @param entityClass
	 * @return
	 */
	public static <T extends Entity> T first(Class<T> entityClass) {
		String table = SqlUtils.toSQLName(entityClass);
		// ORDER BY ID picks the lowest id. query returns an empty list when mapping fails, so null
		// can also mean a mapping error.
		String sql = "SELECT * FROM " + table + " ORDER BY ID ASC LIMIT 1";
		List<T> list = query(entityClass, sql);
		if (list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}

	/**
	 * Obtém o último registro.
	 * 
	 * @param entityClass
	 * @return
	 */
	public static <T extends Entity> T last(Class<T> entityClass) {
		String table = SqlUtils.toSQLName(entityClass);
		// Same as first with descending order, giving the highest id.
		String sql = "SELECT * FROM " + table + " ORDER BY ID DESC LIMIT 1";
		List<T> list = query(entityClass, sql);
		if (list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}

	public static <T extends Entity> T find(Class<T> entityClass, String where, Object... args) {
		// Reads every matching row and keeps the first, returning null when none match.
		List<T> data = findAll(entityClass, where, args, null, null, null);
		if (data != null && data.size() > 0) {
			return data.get(0);
		}
		return null;
	}

	public static <T extends Entity> List<T> findAll(Class<T> entityClass, String where, Object... args) {
		return findAll(entityClass, where, args, null, null, null);
	}

	public static boolean isEntity(Class<?> clazz) {
		return Entity.class.isAssignableFrom(clazz);
	}

	public static <T extends Entity> T fill(Cursor c, Class<T> entityClass) throws Exception {
		// Needs a no-argument constructor reachable by reflection; otherwise the exception reaches
		// the caller, which logs it and stops mapping.
		T itemResult = entityClass.getDeclaredConstructor().newInstance();

		Map<Object, Long> entities = BaseApplication.getInstance().getDatabaseHelper().getEntitiesMap();

		List<Field> fields = ReflectionUtil.getFields(itemResult.getClass());
		
		// A fresh instance is registered with the row id read from the column named by its id
		// field, e.g. field id maps to column ID, so a later save replaces this row. If the class
		// has no id field, only an error is logged and the object stays unregistered.
		if (!entities.containsKey(itemResult)) {
			// registra o id da linha atual para a entidade criada
			Field id = SqlUtils.getIdField(itemResult.getClass());
			if (id != null) {
				long idEntity = c.getLong(c.getColumnIndex(SqlUtils.toSQLName(id)));
				entities.put(itemResult, idEntity);
			} else {
				logError("Entity ["+entityClass.getSimpleName()+"] fill error, ID not Found: "+fields);
			}
		}
		
		for (Field field : fields) {
			field.setAccessible(true);

			// A field whose type is an Entity is stored as the referenced row's id. A value above
			// 0 loads that row with findById, which runs its own query and may recurse further,
			// while 0 or below leaves the field null.
			if (SqlUtils.isEntity(field.getType())) {
				try {
					Long id = c.getLong(c.getColumnIndex(SqlUtils.toSQLName(field)));

					Object o = null;
					if (id > 0) {
						Class<? extends Entity> type = (Class<? extends Entity>) field.getType();
						o = SqlUtils.findById(type, id);
					}

					field.set(itemResult, o);
				} catch (IllegalAccessException e) {
					logError(e.getMessage(), e);
				}
			} else {
				ReflectionUtil.setFieldValueFromCursor(c, field, itemResult);
			}
		}
		return itemResult;
	}

	public static <T extends Entity> List<T> findAll(Class<T> entityClass, String where, Object[] args, String groupBy, String orderBy, String limit) {
		List<T> list = new ArrayList<T>();

		SQLiteDatabase db = getDatabase();

		try {
			String tabela = SqlUtils.toSQLName(entityClass);
			String[] stringArgs = getStringArgs(args);

			// Selects all columns. groupBy and orderBy pass through, there is no having, and limit
			// is SQL text such as "1" or "20,10".
			Cursor c = db.query(tabela, null, where, stringArgs, groupBy, null, orderBy, limit);
			try {
				while (c.moveToNext()) {
					T itemResult = fill(c, entityClass);
					list.add(itemResult);
				}
			} catch (Exception e) {
				// A mapping error is logged, and the rows already mapped are returned.
				logError(e.getMessage(), e);
			} finally {
				c.close();
			}
		} finally {
			SqlUtils.close(db);
		}

		return list;
	}

	public static <T extends Entity> long count(Class<T> entityClass) {
		return count(entityClass,null,null,null,null,null);
	}

	public static <T extends Entity> long count(Class<T> entityClass, String where, Object[] args) {
		return count(entityClass, where, args, null, null, null);
	}

	public static <T extends Entity> long count(Class<T> entityClass, String where, Object[] args, String groupBy, String orderBy, String limit) {
		// -1 stays the result only when the statement cannot be compiled, for example for a
		// missing table.
		long count = -1;

		SQLiteDatabase db = getDatabase();
		
		try {
			boolean isValidWhereClause = !TextUtils.isEmpty(where);

			SQLiteStatement sqlStatement;
			try {
				String whereClause = isValidWhereClause ? " where " + where : "";
				// where is placed after WHERE as given, with ? placeholders for args.
				sqlStatement = db.compileStatement("SELECT count(*) FROM " + SqlUtils.toSQLName(entityClass) + whereClause);
			} catch (SQLiteException e) {
				logError(e.getMessage(), e);
				return -1;
			}
			String[] stringArgs = getStringArgs(args);
			if (stringArgs != null) {
				// Binds from the last argument down to the first. Index i always takes
				// stringArgs[i - 1], so the loop direction does not change which value meets which
				// placeholder.
				for (int i = stringArgs.length; i != 0; i--) {
					sqlStatement.bindString(i, stringArgs[i - 1]);
				}
			}
			try {
				count = sqlStatement.simpleQueryForLong();
			} finally {
				sqlStatement.close();
			}
		} finally {
			SqlUtils.close(db);
		}

		return count;
	}

}
