/*
 * Class annotation, kept at runtime, that marks a type as a table and carries its name, display
 * name, comment, foreign keys and indexes; both arrays default to empty, so a bare @Create
 * declares no constraints.
 */
package com.bradetor.persistence;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specifies the primary table for annotated class
 * 
 * @see Column
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Create {
    
    String name() default "";

    String displayName() default "";

    String comment() default "";

    ForeignKey[] foreignKeys() default {};

    Index[] indexes() default {};

    String mysqlFix() default "";
}
