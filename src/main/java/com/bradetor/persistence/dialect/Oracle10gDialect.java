package com.bradetor.persistence.dialect;

/**
 * Oracle 10g Dialect
 */
public class Oracle10gDialect extends Oracle9iDialect {}
