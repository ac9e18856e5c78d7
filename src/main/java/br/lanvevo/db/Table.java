/*
 * Class-level annotation kept at runtime so the ORM can find it by reflection when it names an
 * entity's table.
 */
package br.lanvevo.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Table name of an entity; empty keeps the name made from the class name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {

	String name() default "";
}
