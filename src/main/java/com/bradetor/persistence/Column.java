/*
 * Field annotation, kept at runtime for reflection, that describes one mapped column: name,
 * display name, JDBC type code from java.sql.Types, nullability, length, default value and
 * comment. Every element has a default, so a bare @Column is valid; jdbcType defaults to
 * Types.NULL and length to 128.
 */
package com.bradetor.persistence;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.sql.Types;

/**
 * Maps a field onto a column.
 * 
 * @see Create
 * @see Primary
 */
@Documented
@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Column {

    String name() default "";
    String displayName() default "";

    /**
     * sql type
     * {@link java.sql.Types}
     */
    int jdbcType() default Types.NULL;

    boolean nullable() default true;

    int  length() default 128;

    String defaultValue() default "";

    String comment() default "";
}
