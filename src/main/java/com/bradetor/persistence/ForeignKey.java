package com.bradetor.persistence;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specifies a foreign key mapping column for an
 * application-defined target entity class.
 * 
 * @see Create
 * @see Create#foreignKeys()
 */
@Documented
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface ForeignKey {

    String name() default "";

    // Void.class means no entity class; the scanner stops recursing on it.
    Class<?> constraint() default Void.class;

    String constraintTableName() default "";

    // Paired by position with referencedColumnNames, so both arrays should have equal length.
    String[] columnNames();

    String[] referencedColumnNames();

    ConstraintMode mode() default ConstraintMode.CASCADE;
    
}
