/*
 * The contract for turning a raw DDL string into its formatted form.
 */
package com.bradetor.persistence.utils;

public interface Formatter {
    String format(String sql);
}
