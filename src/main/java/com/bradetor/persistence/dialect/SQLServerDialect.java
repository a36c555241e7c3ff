/*
 * SQL Server dialect that keeps the base mappings except for binary and long text types, uses bare
 * ADD for columns and qualifies an index with its table when dropping it.
 */
package com.bradetor.persistence.dialect;

import java.sql.Types;

/**
 * MS SQL Server Dialect
 */
public class SQLServerDialect extends Dialect {

    public SQLServerDialect() {
        registerColumnType(Types.VARBINARY, "image");
        registerColumnType(Types.LONGVARBINARY, "image");
        registerColumnType(Types.LONGVARCHAR, "text");
    }

    @Override
    public String getAddColumnString() {
        return "ADD";
    }

    @Override
    public String getValidationQuery() {
        return "SELECT 1";
    }

    @Override
    public String dropIndex(String tableName, String indexName) {
        // E.g. table users and index idx_name give DROP INDEX users.idx_name.
        return "DROP INDEX " + tableName + "." + indexName;
    }

}
