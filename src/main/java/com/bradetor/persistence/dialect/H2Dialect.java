package com.bradetor.persistence.dialect;

import java.sql.Types;

/**
 * H2 dialect
 */
public class H2Dialect extends Dialect {

    public H2Dialect() {
        // H2 has no datetime, image or text, so the base entries are replaced by its own types.
        registerColumnType(Types.BIT, "boolean");
        registerColumnType(Types.BIGINT, "bigint");
        registerColumnType(Types.DATE, "date");
        registerColumnType(Types.TIME, "time");
        registerColumnType(Types.TIMESTAMP, "timestamp");
        registerColumnType(Types.BLOB, "blob");
        registerColumnType(Types.CLOB, "clob");
        // BIT and BOOLEAN both give boolean, so a boolean field reads "flag boolean NOT NULL"
        // under either code.
        registerColumnType(Types.BOOLEAN, "boolean");
    }

    @Override
    public String getAddColumnString() {
        // H2 accepts the optional COLUMN keyword after ADD in ALTER TABLE.
        return "ADD COLUMN";
    }

    @Override
    public String dropIndex(String tableName, String indexName) {
        // Index names are unique per schema, so the table name is not needed.
        return "DROP INDEX " + indexName;
    }
}
