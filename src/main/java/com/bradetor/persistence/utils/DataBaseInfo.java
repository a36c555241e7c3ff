/*
 * Caches JDBC table metadata per catalog. The constructor loads the connection's default catalog
 * under the key null; getTable loads any other catalog the first time it is asked for. initTables
 * switches the catalog for the query and then switches it back.
 */
package com.bradetor.persistence.utils;

import com.bradetor.util.Assert;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.sql.DataSource;

public class DataBaseInfo {

    private final static String[] TYPES = { "TABLE" };

    /**
     * The outer key is the lowercased catalog, or null for the default one, which HashMap allows.
     */
    private final Map<String, Map<String, TableInfo>> allTables = new HashMap<>();
    private final DataSource dataSource;

    public DataBaseInfo(DataSource ds) {
        dataSource = ds;
        initTables(null);
    }

    /**
     * Get Table info for current connect
     *
     * @param name String, can include prefix. aa.abc or abc
     * @return some or null
     */
    public TableInfo getTable(String name) {
        // Splits at the first dot only: "aa.abc" gives catalog aa and table abc, and "a.b.c" gives
        // catalog a and table b.c. Lookups ignore case because keys are stored lowercase.
        int index = name.indexOf('.'); //prefix  aa.abc or abc
        if (index == -1) {
            return allTables.get(null).get(name.toLowerCase());
        }

        String schema = name.substring(0, index).toLowerCase();
        String table = name.substring(index + 1).toLowerCase();
        Map<String, TableInfo> tables = allTables.get(schema);
        if (tables == null) {
            // A failed load throws and caches nothing; a successful load, even of an empty
            // catalog, is cached, so the query is not repeated.
            initTables(schema);
        }
        tables = allTables.get(schema);
        if ( Assert.isNotEmpty(tables) ) {
            return tables.get(table);
        } else {
            return null;
        }
    }

    /**
     * Get All Table info for current library
     *
     * @param schema library or null
     */
    private void initTables(String schema) {
        try {
            Map<String, TableInfo> tables = new LinkedHashMap<>();
            try (
                    Connection conn = dataSource.getConnection()) {
                String previousCatalog = conn.getCatalog();
                try {
                    if(Assert.isNotEmpty(schema)) {
                        conn.setCatalog(schema);
                    }
                    DatabaseMetaData meta = conn.getMetaData();
                    String catalog = conn.getCatalog();
                    String schemaPattern = null;
                    String tableNamePattern = null;
                    try {
                        String productName = meta.getDatabaseProductName().toLowerCase();
                        // For Oracle, tables are limited to the current user's schema; if
                        // detecting the product fails, no schema filter is applied.
                        if(productName.equals("oracle")) {
                            schemaPattern = meta.getUserName();
                        }
                    } catch (Throwable e) { }
                    try (ResultSet rs = meta.getTables(catalog, schemaPattern, tableNamePattern, TYPES)) {
                        while (rs.next()) {
                            TableInfo info = new TableInfo(rs, meta);
                            // Names that differ only by case collide, and the later row wins.
                            tables.put(info.getName().toLowerCase(), info);
                        }
                    }
                } finally {
                    // This runs in finally so the connection gets its original catalog back even
                    // when reading fails.
                    if( !Assert.equals(previousCatalog, conn.getCatalog())) {
                        conn.setCatalog(previousCatalog);
                    }
                }
            }
            allTables.put(schema, tables);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public Collection<TableInfo> getTables() {
        return allTables.get(null).values();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
