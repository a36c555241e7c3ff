/*
 * DB2 dialect that replaces most base type mappings, e.g. BIT and TINYINT become smallint and BLOB
 * and CLOB take a length as blob({0}) and clob({0}), and supplies ADD COLUMN syntax and a VALUES 1
 * validation query.
 */
package com.bradetor.persistence.dialect;

import java.sql.Types;

/**
 * DB2 dialect
 */
public class DB2Dialect extends Dialect {

    public DB2Dialect() {
        registerColumnType(Types.BIT, "smallint");
        registerColumnType(Types.BIGINT, "bigint");
        registerColumnType(Types.SMALLINT, "smallint");
        registerColumnType(Types.TINYINT, "smallint");
        registerColumnType(Types.INTEGER, "integer");
        registerColumnType(Types.CHAR, "char(1)");
        registerColumnType(Types.VARCHAR, "varchar({0})");
        registerColumnType(Types.FLOAT, "float");
        registerColumnType(Types.DOUBLE, "double");
        registerColumnType(Types.DATE, "date");
        registerColumnType(Types.TIME, "time");
        registerColumnType(Types.TIMESTAMP, "timestamp");
        // Binary varying data becomes a varchar of the given length flagged as bit data, e.g.
        // length 16 gives varchar(16) for bit data.
        registerColumnType(Types.VARBINARY, "varchar({0}) for bit data");
        registerColumnType(Types.BLOB, "blob({0})");
        registerColumnType(Types.CLOB, "clob({0})");
        registerColumnType(Types.LONGVARCHAR, "long varchar");
        registerColumnType(Types.LONGVARBINARY, "long varchar for bit data");
    }

    @Override
    public String getAddColumnString() {
        return "ADD COLUMN";
    }

    @Override
    public String getValidationQuery() {
        return "VALUES 1";
    }

    @Override
    public String dropIndex(String tableName, String indexName) {
        // The table name is not used; the statement names only the index.
        return "DROP INDEX " + indexName;
    }
}
