/*
 * MySQL dialect that registers its own pattern for each type it supports, maps binary and large
 * text types to longblob and longtext, and stores NUMERIC as decimal with a fixed precision of 20.
 * It also carries a utf8mb4 flag that the boolean constructor or the setter can change after the
 * types are registered.
 */
package com.bradetor.persistence.dialect;

import java.sql.Types;

/**
 * MySQL dialect
 */
public class MySqlDialect extends Dialect {

    /**
     * DDLUtils.createTable reads it to choose the default character set.
     */
    private boolean utf8mb4 = true;

    public MySqlDialect() {
        registerColumnType(Types.BIT, "bit");
        registerColumnType(Types.BIGINT, "bigint");
        registerColumnType(Types.SMALLINT, "smallint");
        registerColumnType(Types.TINYINT, "tinyint");
        registerColumnType(Types.INTEGER, "integer");
        registerColumnType(Types.CHAR, "char(1)");

        registerColumnType(Types.FLOAT, "float");
        registerColumnType(Types.DOUBLE, "double precision");
        registerColumnType(Types.DATE, "date");
        registerColumnType(Types.TIME, "time");
        registerColumnType(Types.TIMESTAMP, "datetime");

        // The longblob pattern has no placeholder, so any length argument is ignored.
        registerColumnType(Types.VARBINARY, "longblob");
        registerColumnType(Types.LONGVARBINARY, "longblob");
        // Only the scale comes from the argument, e.g. "4" gives decimal(20,4).
        registerColumnType(Types.NUMERIC, "decimal(20,{0})");

        registerColumnType(Types.BLOB, "longblob");
        registerColumnType(Types.CLOB, "longtext");
        registerColumnType(Types.VARCHAR, "varchar({0})");
        registerColumnType(Types.LONGVARCHAR, "longtext");

        registerColumnType(Types.BOOLEAN, "bit");
    }

    public MySqlDialect(boolean utf8mb4) {
        // this() registers all types first, so only the flag differs from the default constructor.
        this();
        this.utf8mb4 = utf8mb4;
    }

    @Override
    public String getAddColumnString() {
        return "ADD COLUMN";
    }


    @Override
    public String getValidationQuery() {
        return "SELECT 1";
    }

    @Override
    public String dropIndex(String tableName, String indexName) {
        // Names the table, e.g. table users and index idx_name give ALTER TABLE users DROP INDEX
        // idx_name.
        return "ALTER TABLE " + tableName + " DROP INDEX " + indexName;
    }

    public void setUtf8mb4(boolean utf8mb4) {
        this.utf8mb4 = utf8mb4;
    }

    public boolean isUtf8mb4() {
        return utf8mb4;
    }

}
