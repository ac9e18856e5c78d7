/*
 * Reads and writes entity fields by reflection, turning objects into ContentValues for writes and
 * cursor rows back into objects. getFields picks the stored fields. setFieldValue and
 * setFieldValueFromCursor convert one field at a time in each direction, both naming the column
 * with SqlUtils.toSQLName and covering the same types as QueryBuilder.getColumnType. Entity
 * references are written as ids, but reading does not rebuild them.
 */
package br.lanvevo.db;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reflection used by the ORM to map entity fields to columns (named by SqlUtils.toSQLName).
 */
public class ReflectionUtil {

	/**
	 * The stored fields of the class and its superclasses, made accessible: static, synthetic and
	 * {@link Ignore} fields are left out.
	 */
	public static List<Field> getFields(Class<?> cls) {
		List<Field> fields = new ArrayList<Field>();
		// Stops before Object, so fields inherited from Entity subclasses are included, each
		// class's fields before its superclass's.
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!isStatic(f) && !f.isSynthetic() && !isAnnotationPresent(f, Ignore.class)) {
					// Made accessible here so private fields can later be read and written without
					// IllegalAccessException.
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
		return fields;
	}

	public static boolean hasField(Class<?> cls, String name) {
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getName().equals(name)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isAnnotationPresent(Field field, Class<? extends Annotation> annotation) {
		return field.isAnnotationPresent(annotation);
	}

	/**
	 * True when cls is superClass or extends/implements it.
	 */
	public static boolean isClassOf(Class<?> cls, Class<?> superClass) {
		return superClass.isAssignableFrom(cls);
	}

	public static boolean isStatic(Field field) {
		return Modifier.isStatic(field.getModifiers());
	}

	/**
	 * Puts the field's value under its column. An entity value is stored as its id, or as the id
	 * entitiesMap holds for it; a field type with no column type is skipped.
	 */
	public static void setFieldValue(ContentValues values, Field field, Object entity, Map<Object, Long> entitiesMap) {
		// Checked first so that unsupported types never reach the put calls below.
		if (QueryBuilder.getColumnType(field.getType()) == null) {
			return;
		}
		String column = SqlUtils.toSQLName(field);
		Object value;
		try {
			field.setAccessible(true);
			value = field.get(entity);
		} catch (IllegalAccessException e) {
			// Rethrown unchecked, so callers need no catch clause.
			throw new IllegalStateException(e.getMessage(), e);
		}
		if (value instanceof Entity) {
			Long id = ((Entity) value).getId();
			// A referenced entity with a null id takes the id entitiesMap holds for it. If it is
			// absent there too, value stays null and the column gets NULL.
			value = id != null ? id : entitiesMap.get(value);
		}
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof String) {
			values.put(column, (String) value);
		} else if (value instanceof Boolean) {
			// Read back by setFieldValueFromCursor as getInt != 0.
			values.put(column, (Boolean) value);
		} else if (value instanceof Double || value instanceof Float) {
			// Float is widened to double so that both land in a REAL column.
			values.put(column, ((Number) value).doubleValue());
		} else if (value instanceof Number) {
			// Long, Integer and Short all go in as long, including an entity reference turned into
			// its id above.
			values.put(column, ((Number) value).longValue());
		} else {
			// Only byte[] reaches this branch, because getColumnType passed for the field type.
			values.put(column, (byte[]) value);
		}
	}

	/**
	 * Sets the field from its column in the current row. A missing column, or a NULL for a
	 * primitive field, leaves the field as it is.
	 */
	public static void setFieldValueFromCursor(Cursor c, Field field, Object target) throws IllegalAccessException {
		int i = c.getColumnIndex(SqlUtils.toSQLName(field));
		// A column left out of the query's projection is skipped, so a partial SELECT leaves the
		// other fields at their current values.
		if (i < 0) {
			return;
		}
		Class<?> type = field.getType();
		Object value;
		if (c.isNull(i)) {
			// A primitive cannot hold null, so a NULL in a boolean column keeps the field's
			// current value, false on a new object.
			if (type.isPrimitive()) {
				return;
			}
			value = null;
		} else if (type == String.class) {
			value = c.getString(i);
		} else if (type == Long.class || type == long.class) {
			value = c.getLong(i);
		} else if (type == Integer.class || type == int.class) {
			value = c.getInt(i);
		} else if (type == Short.class || type == short.class) {
			value = c.getShort(i);
		} else if (type == Boolean.class || type == boolean.class) {
			// Any non-zero integer reads as true.
			value = c.getInt(i) != 0;
		} else if (type == Double.class || type == double.class) {
			value = c.getDouble(i);
		} else if (type == Float.class || type == float.class) {
			value = c.getFloat(i);
		} else if (type == byte[].class) {
			value = c.getBlob(i);
		} else {
			// Entity-typed fields end here, so a reference stays as it was and is not rebuilt from
			// its stored id.
			return;
		}
		field.setAccessible(true);
		field.set(target, value);
	}
}
