/*
 * Abstract Oracle base that changes only three mappings, storing TIMESTAMP as date and BOOLEAN as
 * number(1,0), and keeps the rest from Dialect; it uses bare ADD for columns and queries dual for
 * validation.
 */
package com.bradetor.persistence.dialect;

import java.sql.Types;

/**
 * Oracle dialect
 */
public abstract class OracleDialect extends Dialect {

    public OracleDialect() {

        registerColumnType(Types.TIMESTAMP, "date");
        registerColumnType(Types.CHAR, "char(1)");
        registerColumnType(Types.BOOLEAN, "number(1,0)");
    }

    @Override
    public String getAddColumnString() {
        return "ADD";
    }

    @Override
    public String getValidationQuery() {
        return "SELECT * FROM dual";
    }

    @Override
    public String dropIndex(String tableName, String indexName) {
        return "DROP INDEX " + indexName;
    }
}
