package com.bradetor.persistence.dialect;

import java.sql.Types;

/**
 * Oracle 9i dialect
 */
public class Oracle9iDialect extends OracleDialect {

    public Oracle9iDialect() {
        // Oracle has no tinyint, datetime, varbinary, image or text; timestamps, chars and
        // booleans keep the types that OracleDialect registers.
        registerColumnType(Types.BIT, "number(1,0)");
        registerColumnType(Types.TINYINT, "number(3,0)");
        // number(19,0) fits every long, since Long.MAX_VALUE has 19 digits; number(10,0) fits
        // every int for the same reason.
        registerColumnType(Types.BIGINT, "number(19,0)");
        registerColumnType(Types.INTEGER, "number(10,0)");
        // {0} takes the column length, so length 64 yields varchar2(64).
        registerColumnType(Types.VARCHAR, "varchar2({0})");
        registerColumnType(Types.DATE, "date");
        // Oracle's date also holds a time of day, so TIME can share it with DATE.
        registerColumnType(Types.TIME, "date");
        registerColumnType(Types.VARBINARY, "raw({0})");
        registerColumnType(Types.BLOB, "blob");
        registerColumnType(Types.CLOB, "clob");
    }
}
