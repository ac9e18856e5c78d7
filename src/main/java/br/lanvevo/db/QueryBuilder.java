/*
 * Static helpers that map Java field types to SQLite column types and build the "?" lists used in
 * parameterised statements.
 */
package br.lanvevo.db;

/**
 * SQL text pieces for SqlUtils.
 */
public class QueryBuilder {

	/**
	 * SQLite type of a stored field type, or null for a type that is not stored. Entity fields
	 * store the id of the referenced row, booleans 1 or 0.
	 */
	public static String getColumnType(Class<?> type) {
		// Entity-typed fields map to INTEGER because they hold the referenced row's id. For
		// example, Argumentario.cultura would be INTEGER if it were stored.
		if (Entity.class.isAssignableFrom(type) || type == Long.class || type == long.class || type == Integer.class
				|| type == int.class || type == Short.class || type == short.class || type == Boolean.class
				|| type == boolean.class) {
			return "INTEGER";
		}
		if (type == Double.class || type == double.class || type == Float.class || type == float.class) {
			return "REAL";
		}
		if (type == String.class) {
			return "TEXT";
		}
		if (type == byte[].class) {
			return "BLOB";
		}
		// Null makes ReflectionUtil.setFieldValue skip the field, as with a List field.
		return null;
	}

	/**
	 * "?,?,?" for 3.
	 */
	public static String generatePlaceholders(int count) {
		StringBuilder sb = new StringBuilder();
		// A count of 0 gives an empty builder and no placeholders.
		for (int i = 0; i < count; i++) {
			sb.append(i > 0 ? ",?" : "?");
		}
		return sb.toString();
	}
}
