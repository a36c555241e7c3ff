package com.bradetor.persistence;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Specifies an index, optionally unique, to be created
 * on the table for the purpose of DDL generation.
 * 
 * @see Create
 * @see Create#indexes()
 */
@Documented
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface Index {

    // Required; checkIndex and createIndex work from this name and the listed columns.
    String name();

    boolean unique() default false;

    // Column names in index order.
    String[] columns();
    
}
