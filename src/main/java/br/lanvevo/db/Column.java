/*
 * Field annotation kept at runtime for the ORM. name replaces the derived column name, and notNull
 * and unique default to false, which gives a plain column.
 */
package br.lanvevo.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Column name and constraints of a field, in place of its SqlUtils.toSQLName.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {

	String name();

	boolean notNull() default false;

	boolean unique() default false;
}
