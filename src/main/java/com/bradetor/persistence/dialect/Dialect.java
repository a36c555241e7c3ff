/*
 * Base for database dialects: a table from java.sql.Types codes to column-type patterns, filled
 * here and then adjusted by subclass constructors, plus DDL keyword fragments that subclasses
 * override where their syntax differs. Callers turn a JDBC type and an argument string into a
 * concrete column type through getColumnTypeString. Fragments with no shared syntax throw
 * UnsupportedOperationException until a subclass overrides them.
 */
package com.bradetor.persistence.dialect;

import java.sql.Types;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Base SQL dialect mapping JDBC types to column types.
 */
public abstract class Dialect {

    /**
     * One pattern per type code; a later registration replaces an earlier one, which lets subclass
     * constructors, running after this one, override the defaults.
     */
    private final Map<Integer, String> sqlTypes = new HashMap<>();

    public Dialect() {

        registerColumnType(Types.BIT, "tinyint");
        registerColumnType(Types.BIGINT, "numeric(19,0)");
        registerColumnType(Types.SMALLINT, "smallint");
        registerColumnType(Types.TINYINT, "tinyint");
        registerColumnType(Types.INTEGER, "int");
        registerColumnType(Types.CHAR, "char(1)");
        
        registerColumnType(Types.VARCHAR, "varchar({0})");
        registerColumnType(Types.FLOAT, "float");
        registerColumnType(Types.DOUBLE, "double precision");
        registerColumnType(Types.DATE, "datetime");
        registerColumnType(Types.TIME, "datetime");
        registerColumnType(Types.TIMESTAMP, "datetime");

        registerColumnType(Types.VARBINARY, "varbinary({0})");

        registerColumnType(Types.BLOB, "image");
        registerColumnType(Types.CLOB, "text");

        registerColumnType(Types.BOOLEAN, "tinyint");
    }

    protected void registerColumnType(int code, String name) {
        sqlTypes.put(code, name);
    }

    /**
     * Looks up the pattern and fills its placeholders from the comma-separated argument, e.g.
     * varchar({0}) with "255" gives varchar(255); an unregistered code, such as Types.NULL,
     * throws.
     */
    public String getColumnTypeString(int type, String arg) {

        String column = sqlTypes.get(type);
        if (column == null) {
            throw new UnsupportedOperationException(
                    "No registerColumnType (" + type + ") by Dialect");
        }

        // comma separated arguments fill the {0}, {1}... placeholders
        Object[] args = arg == null ? null : arg.split(",");

        // The split parts stay strings, so MessageFormat inserts them as text without number
        // grouping; parts are not trimmed, so "20, 4" passes " 4" with a leading space.
        return MessageFormat.format(column, args);
    }

    public String getCreateTableString() { return "CREATE TABLE"; }

    public String getAlterTableString() { return "ALTER TABLE"; }

    /**
     * Only overriding dialects can produce the add-column keyword; calling the base version
     * throws.
     */
    public String getAddColumnString() {
        throw new UnsupportedOperationException("No add column syntax supported by Dialect");
    }

    public String getDropForeignKeyString() {
        return " drop constraint ";
    }

    public String getAddForeignKeyConstraintString() {
        return null;
    }

    /**
     * Spaces at both ends allow plain concatenation, e.g. "pk_user" gives " add constraint pk_user
     * primary key ".
     */
    public String getAddPrimaryKeyConstraintString(String constraintName) {
        return " add constraint " + constraintName + " primary key ";
    }

    public String getValidationQuery() {
        throw new UnsupportedOperationException("No validationQuery by Dialect");
    }

    /**
     * Each dialect supplies its own form because some name the table in the statement and others
     * only the index.
     */
    public abstract String dropIndex(String tableName, String indexName);

    @Override
    public String toString() {
        return getClass().getName();
    }

}
