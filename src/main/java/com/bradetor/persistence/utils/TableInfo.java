package com.bradetor.persistence.utils;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A table with its columns and indexes, read from the database metadata. Column and index names
 * are compared without regard to case, since databases store unquoted names in upper or lower case.
 */
public class TableInfo {
    private final String name;
    private final Set<String> columns = new LinkedHashSet<>();
    /**
     * The linked collections keep the order in which the metadata returned the entries.
     */
    private final Map<String, IndexInfo> indexes = new LinkedHashMap<>();

    /**
     * @param rs a row of DatabaseMetaData.getTables
     */
    TableInfo(ResultSet rs, DatabaseMetaData meta) throws SQLException {
        String catalog = rs.getString("TABLE_CAT");
        String schema = rs.getString("TABLE_SCHEM");
        // Kept as the database stores it, for example SHELF for an unquoted shelf in H2.
        this.name = rs.getString("TABLE_NAME");

        // Passing this row's catalog and schema keeps a table of the same name in another schema
        // or database out of the result.
        try (ResultSet crs = meta.getColumns(catalog, schema, name, null)) {
            while (crs.next()) {
                // Lower-cased to match the lower-casing in hasColumn.
                columns.add(crs.getString("COLUMN_NAME").toLowerCase());
            }
        }

        // unique=false lists every index, not only unique ones; approximate=true lets the driver
        // answer from cached statistics.
        try (ResultSet irs = meta.getIndexInfo(catalog, schema, name, false, true)) {
            while (irs.next()) {
                String indexName = irs.getString("INDEX_NAME");
                // Statistics rows have no index name.
                if (indexName == null) {
                    continue;
                }
                // A multi-column index returns one row per column, so rows with the same name are
                // joined into one IndexInfo.
                IndexInfo index = indexes.get(indexName.toLowerCase());
                if (index == null) {
                    index = new IndexInfo(irs);
                    indexes.put(indexName.toLowerCase(), index);
                }
                index.addColumn(irs.getString("COLUMN_NAME"));
            }
        }
    }

    public String getName() {
        return name;
    }

    public boolean hasColumn(String column) {
        return columns.contains(column.toLowerCase());
    }

    /**
     * Keys were lower-cased when they were stored, so the lookup ignores case.
     */
    public boolean hasIndex(String index) {
        return indexes.containsKey(index.toLowerCase());
    }
}
