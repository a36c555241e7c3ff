/*
 * Reuses every DB2 mapping and syntax, adding BOOLEAN as smallint.
 */
package com.bradetor.persistence.dialect;

import java.sql.Types;

/**
 * Derby dialect
 */
public class DerbyDialect extends DB2Dialect {

    public DerbyDialect() {
        registerColumnType(Types.BOOLEAN, "smallint");
    }
}
